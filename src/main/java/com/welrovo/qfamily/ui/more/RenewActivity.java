/*
 * Renewal screen. init shows a spinner and disables the renew button, and each onResume asks the
 * server with message 134. The reply fills the used date, deadline, remaining days and price, and
 * enables the button. Clicking the button opens RenewOrderSubmitActivity with the stored price as
 * the cdkey_renewals_price extra.
 */
package com.welrovo.qfamily.ui.more;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;

import java.util.Map;

public class RenewActivity extends AbstractStandardActivity implements View.OnClickListener {
	private TextView renew_used_time, renew_expire_time, renew_usable_days, renew_price;
	private Button renew;
	private String price;
	
	@Override
	protected void init() {
		setContentView(ResourceManager.getLayout("os_renew_activity"));
		renew_used_time = (TextView) findViewById(ResourceManager.getId("tv1"));
		renew_expire_time = (TextView) findViewById(ResourceManager.getId("tv2"));
		renew_usable_days = (TextView) findViewById(ResourceManager.getId("tv3"));
		renew_price = (TextView) findViewById(ResourceManager.getId("tv4"));
		renew = (Button) findViewById(ResourceManager.getId("renew"));
		renew.setOnClickListener(this);
		// The button stays disabled until the 134 reply arrives, so onClick cannot forward a price
		// that has not been set yet.
		renew.setEnabled(false);
		showProgressCircle();
	}
	
	@Override
	public int[][] getListeningMessages() {
		return new int[][]{{134, 0, 0}};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, so coming back from the order screen refreshes the dates and
		// price.
		ServerOfQFamily.sendMessage(134);
	}
	
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		// Any reply ends the spinner, even one for a message not handled below.
		dismissProgressCircle();
		switch (msg) {
			case 134:
				renew.setEnabled(true);
				Map<String, Object> data = messageBean.getData();
				renew_used_time.setText(String.valueOf(data.get("user_user_cdkey_date")));
				renew_expire_time.setText(String.valueOf(data.get("user_cdkey_deadline_date")));
				// The day count is substituted into the renew_usable_days_content format string; a
				// missing key shows as "null".
				renew_usable_days.setText(getResources().getString(ResourceManager
						.getString("renew_usable_days_content"), String
						.valueOf(data.get("user_cdkey_deadline_date_count"))));
				// Stored as text, so a missing value becomes the string "null" that onClick
				// forwards.
				price = String.valueOf(data.get("cdkey_renewals_price"));
				renew_price.setText(getResources().getString(ResourceManager
						.getString("renew_price_content"), price));
				break;
		}
	}
	
	@Override
	protected int getTitleId() {
		return ResourceManager.getString("renew");
	}
	
	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		mIntent.putExtra("cdkey_renewals_price", price);
		mIntent.setClass(this, RenewOrderSubmitActivity.class);
		startActivity(mIntent);
	}

}
