/*
 * Shows a renewal order passed in through the Intent and pays for it with the Alipay PayTask. init
 * fills in the order number, name and amount from extras and builds a one-row list of payment
 * methods; tapping row 0 calls pay. pay runs PayTask.pay with the order string from the extra on a
 * new thread and posts the raw result to mHandler. The handler reads the status on the main
 * thread, may report state 1 or 0 to the server with message 133 and the stored order number, and
 * shows a toast.
 */
package com.welrovo.qfamily.ui.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 续订单支付界面
 * 
 */
public class RenewOrderPayActivity extends AbstractStandardActivity implements AdapterView.OnItemClickListener {

	/**
	 * These keys link each row map to the row layout's views through the from/to arrays given to
	 * the SimpleAdapter in init.
	 */
	private static final String ITEM_IMAGE = "ItemImage";
	private static final String ITEM_PAY_TYPE = "ItemPayType";
	private static final String ITEM_PAY_TYPE_CONTENT = "ItemPayTypesConent";

	private ListView mListView;

	/**
	 * The three arrays are parallel, so index i of each describes row i, and init loops over the
	 * length of mItemImages; they must keep the same length. Row order also matters because
	 * onItemClick maps position 0 to pay.
	 */
	private int[] mItemImages = { ResourceManager.getDrawable("alipay") };
	private int[] mItemPayTypes = { ResourceManager.getString("renew_pay_type_alipay") };
	private int[] mItemPayTypesConent = { ResourceManager.getString("renew_pay_type_alipay_content") };

	private TextView renew_orders_num;// 续订单单号
	private TextView renew_orders_name;// 续订单名
	private TextView renew_orders_total;// 续订单费用
	private TextView renew_pay_price;// 支付价格
	/**
	 * payInfo is handed unchanged to PayTask.pay, and orderNo is sent back with the result; both
	 * are set in init before any row can be tapped.
	 */
	private String payInfo;
	private String orderNo;

	// 支付相关常量
	private static final int SDK_PAY_FLAG = 1;
	// 支付结果常量
	private static final String SDK_PAY_RESULT_SUCCESS = "9000";
	private static final String SDK_PAY_RESULT_WAITING = "8000";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				// There are three outcomes: "9000" reports state 1 and shows success, "8000" shows
				// the pending toast and reports nothing, and any other value, null included, shows
				// failure and reports state 0.
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultInfo, SDK_PAY_RESULT_SUCCESS)) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					sendPayResultToServer(1);
					ToastKit.showToast(ResourceManager.getString("renew_pay_success"));
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultInfo, SDK_PAY_RESULT_WAITING)) {
						ToastKit.showToast(ResourceManager.getString("renew_pay_on"));
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ToastKit.showToast(ResourceManager.getString("renew_pay_fail"));
						sendPayResultToServer(0);
					}
				}
				break;
			}
			}
		};
	};

	@Override
	protected void init() {
		setContentView(ResourceManager.getLayout("os_renew_pay_order_activity"));
		Intent intent = getIntent();
		// The amount defaults to 0 when the extra is missing, and the same value is formatted into
		// both the total and the price views.
		double total = intent.getDoubleExtra("user_renewals_pay_money", 0);
		payInfo = intent.getStringExtra("alpay_order_url");
		renew_orders_num = (TextView) findViewById(ResourceManager.getId("tv1"));
		renew_orders_name = (TextView) findViewById(ResourceManager.getId("tv2"));
		renew_orders_total = (TextView) findViewById(ResourceManager.getId("tv3"));
		renew_pay_price = (TextView) findViewById(ResourceManager.getId("tv4"));
		mListView = (ListView) findViewById(ResourceManager.getId("pay_type"));

		orderNo = intent.getStringExtra("user_renewals_orderno");
		renew_orders_num.setText(orderNo);
		renew_orders_name.setText(intent.getStringExtra("user_renewals_order_name"));
		// renew_pay_price_content is a format string that takes the double total as its only
		// argument.
		renew_orders_total.setText(getResources().getString(ResourceManager.getString("renew_pay_price_content"), total));
		renew_pay_price.setText(getResources().getString(ResourceManager.getString("renew_pay_price_content"), total));

		List<HashMap<String, Object>> mDatas = new ArrayList<HashMap<String, Object>>();
		Resources mResources = getResources();
		for (int i = 0; i < mItemImages.length; i++) {
			HashMap<String, Object> mData = new HashMap<String, Object>();
			mData.put(ITEM_IMAGE, mItemImages[i]);
			mData.put(ITEM_PAY_TYPE, mResources.getString(mItemPayTypes[i]));
			mData.put(ITEM_PAY_TYPE_CONTENT, mResources.getString(mItemPayTypesConent[i]));
			mDatas.add(mData);
		}
		SimpleAdapter mAdapter = new SimpleAdapter(this, mDatas, ResourceManager.getLayout("os_renew_pay_order_item"),
				new String[] { ITEM_IMAGE, ITEM_PAY_TYPE, ITEM_PAY_TYPE_CONTENT }, new int[] { ResourceManager.getId("pay_type_image"), ResourceManager.getId("pay_type"), ResourceManager.getId("pay_type_content") });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public int[][] getListeningMessages() {
		// 133 is the code sendPayResultToServer sends; onMessageReceived does nothing with the
		// reply.
		return new int[][] { { 133, 0, 0 } };
	}

	@Override
	protected int getTitleId() {
		return ResourceManager.getString("renew_pay_orders");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the arrays; only row 0 exists and starts payment, and any
		// other position does nothing.
		switch (position) {
		case 0:
			pay();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessageReceived(int message, ServerMessage messageBean) {

	}

	/**
	 * 发送支付结果信息
	 * 
	 * @param state
	 */
	private void sendPayResultToServer(int state) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("user_renewals_orderno", orderNo);
		// The state goes out as a string, "1" or "0" as passed by the handler.
		data.put("state", String.valueOf(state));
		ServerOfQFamily.sendMessage(133, data);
	}

	/**
	 * 支付宝支付业务
	 */
	public void pay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(RenewOrderPayActivity.this);
				// PayTask.pay blocks until the payment flow ends, which is why it runs here and
				// not on the UI thread.
				String result = alipay.pay(payInfo);

				// The result string travels in msg.obj and is cast back to String in
				// handleMessage.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
