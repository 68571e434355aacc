/*
 * Lets the user pick a number of renewal months, asks the server for the discounted total, then
 * submits the order and opens RenewOrderPayActivity. The month dialog stores the chosen index in
 * checkedItem, shows months times price as the subtotal and sends message 139. The 139 reply
 * enables the submit button and fills in the discount and total. Submitting sends message 131, and
 * its reply carries the order number, name and payment string, which go to the pay screen with the
 * stored total before this screen finishes.
 */
package com.welrovo.qfamily.ui.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 续订订单提交界面
 * 
 */
public class RenewOrderSubmitActivity extends AbstractStandardActivity implements View.OnClickListener {

	private TextView renew_price;// 续订价格
	private TextView renew_times;// 续订月数
	private TextView renew_subtotal;// 小计
	private TextView renew_discount;// 优惠
	private TextView renew_total;// 总计
	private Button submit_order;// 提交按钮
	/**
	 * price comes from the cdkey_renewals_price extra; total is set only by a 139 reply and is
	 * forwarded to the pay screen on 131.
	 */
	private double price;
	private double total;
	/**
	 * checkedItem is a zero-based index into items, and the month count is always checkedItem + 1,
	 * so item 0 means one month. The value -1 means nothing is chosen yet and is passed to the
	 * dialog as its checked item.
	 */
	private int checkedItem = -1;
	private String[] items;

	@Override
	protected void init() {
		setContentView(ResourceManager.getLayout("os_renew_submit_order_activity"));
		Intent intent = getIntent();
		// Double.valueOf throws if the extra is missing or not numeric, before any view is set up.
		price = Double.valueOf(intent.getStringExtra("cdkey_renewals_price"));
		renew_price = (TextView) findViewById(ResourceManager.getId("tv1"));
		renew_price.setText(getResources().getString(ResourceManager.getString("renew_price_content"), price));
		renew_times = (TextView) findViewById(ResourceManager.getId("tv2"));
		renew_subtotal = (TextView) findViewById(ResourceManager.getId("tv3"));
		renew_discount = (TextView) findViewById(ResourceManager.getId("tv4"));
		renew_total = (TextView) findViewById(ResourceManager.getId("tv5"));
		submit_order = (Button) findViewById(ResourceManager.getId("submit_order"));
		submit_order.setOnClickListener(this);
		renew_times.setOnClickListener(this);
		// 默认光标focusable
		renew_times.setFocusable(true);
		renew_times.requestFocus();
		// 默认提交按钮为不可用状态
		submit_order.setEnabled(false);
		// 加载续订月数列表
		items = getResources().getStringArray(ResourceManager.getArray("renew_mouths"));
	}

	@Override
	public void onMessageReceived(int message, ServerMessage messageBean) {
		Map<String, Object> data = messageBean.getData();
		switch (message) {
		case 139:
			submit_order.setEnabled(true);
			submit_order.requestFocus();
			renew_discount.setText(getResources().getString(ResourceManager.getString("renew_discount_content"), data.get("cdkey_renewals_discount")));
			// The server value is turned into a String and then parsed, so it may arrive as either
			// a number or text.
			total = Double.parseDouble(String.valueOf(data.get("user_renewals_pay_money")));
			// The format takes the month count and the total; for example, index 2 gives 3 months.
			renew_total.setText(getResources().getString(ResourceManager.getString("renew_total_content"), (checkedItem + 1), total));
			break;
		case 131:
			Intent mIntent = new Intent();
			mIntent.putExtra("user_renewals_pay_money", total);
			mIntent.putExtra("user_renewals_orderno", String.valueOf(data.get("user_renewals_orderno")));
			mIntent.putExtra("user_renewals_order_name", String.valueOf(data.get("user_renewals_order_name")));
			// These extras carry the same keys that RenewOrderPayActivity.init reads.
			mIntent.putExtra("alpay_order_url", String.valueOf(data.get("alpay_order_url")));
			mIntent.setClass(this, RenewOrderPayActivity.class);
			startActivity(mIntent);
			// finish removes this screen, so going back from the pay screen does not return here.
			finish();
			break;
		}
		// This runs after either reply to close the progress circle opened by the submit or by the
		// month choice.
		dismissProgressCircle();
	}

	@Override
	public int[][] getListeningMessages() {
		return new int[][] { { 139, 0, 0 }, { 131, 0, 0 } };
	}

	@Override
	protected int getTitleId() {
		return ResourceManager.getString("renew_submit_orders");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceManager.getId("submit_order")) {
			// 立即提交
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("user_renewals_months", String.valueOf(checkedItem + 1));
			data.put("cdkey_renewals_price", String.valueOf(price));
			ServerOfQFamily.sendMessage(131, data);
			showProgressCircle();
			loadingText.setText(ResourceManager.getString("renew_submit_orders"));
		} else if (id == ResourceManager.getId("tv2")) {
			mDialog = new CustomDialog.Builder(this).setTitle(ResourceManager.getString("more_bindingbox_no")).setContentView(ResourceManager.getLayout("os_list_dialog")).setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// For example, with price 10 and which 5, checkedItem becomes 5, months
					// becomes 6 and the subtotal shows 60.0.
					checkedItem = which;
					renew_times.setText(items[which]);
					int months = checkedItem + 1;
					renew_subtotal.setText(getResources().getString(ResourceManager.getString("renew_subtotal_content"), months * price));
					// 发送根据订单月数获取优惠价格和总支付价格
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("user_renewals_months", String.valueOf(months));
					ServerOfQFamily.sendMessage(139, data);
					// 提交按钮暂时不能使用
					submit_order.setEnabled(false);
					showProgressCircle();
					dialog.dismiss();
				}
			}).show();
		}
	}
}
