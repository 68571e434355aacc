/*
 * Wraps a content view in a focusable PopWindow whose yes and no buttons share the caller's click
 * listener. showOutSelector and dismissOutSelector each check isShowing first, so extra calls do
 * nothing. Both cast the stored context to Activity, so the constructor's context must be one.
 */
package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.welrovo.qfamily.R;

public class New_out_window {

	
	private PopWindow mBl_window;

	/**
	 * mContext holds the hosting Activity, which is passed to the window.
	 */
	private Context mContext;

	private Button yes_btn, no_btn;



	public New_out_window(Context context, View contentView,
			View.OnClickListener click) {
		mContext = context;
		yes_btn = (Button) contentView.findViewById(R.id.yes_btn);
		no_btn = (Button) contentView.findViewById(R.id.no_btn);

		yes_btn.setOnClickListener(click);
		no_btn.setOnClickListener(click);
		
		mBl_window = new PopWindow(contentView);
		mBl_window.setFocusable(true);

	}

	public void showOutSelector(View v) {
		if (!mBl_window.isShowing()) {
			mBl_window.showPopWindow(Gravity.CENTER, v, 0.8f,
					(Activity) mContext);
		}
	}

	public void dismissOutSelector() {
		if (mBl_window.isShowing()) {
			mBl_window.dismissPopWindow((Activity) mContext);
		}
	}


}
