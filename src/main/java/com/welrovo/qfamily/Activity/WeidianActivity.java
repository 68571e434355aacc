package com.welrovo.qfamily.Activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovo.qfamily.R;

/**
 * The micro-shop screen: it shows the shop's QR code for a phone to scan, and the cancel button
 * closes it.
 */
public class WeidianActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weidian);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.bu_quxiao_btn, R.id.qr_code})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bu_quxiao_btn:
                WeidianActivity.this.finish();
                break;
            case R.id.qr_code:
                // The code is there to be scanned by a phone; a click on it has nothing to do.
                break;
        }
    }
}
