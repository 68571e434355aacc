/*
 * Binding screen that shows a QR code and a grid of devices bound to the id from
 * AppRunningInfo.getRelativeId(). The code encodes AppRunningInfo.getRelativeQid(), the terminal
 * type and the current time. One handler drives two polling loops: the code is rebuilt every
 * minute and the device list is requested every two seconds. Both loops start in onPostCreate and
 * are removed in onDestroy. Tapping a device asks for confirmation and sends an unbind request,
 * and the success callback drops that device from the list and redraws the grid.
 */
package com.welrovo.qfamily.Activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.welrovo.qfamily.Adapter.BlindDeviceAdapter;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.ObtainDeviceController;
import com.welrovo.qfamily.Controller.UnBlindDeviceController;
import com.welrovo.qfamily.CustomView.CustomDialog;
import com.welrovo.qfamily.Entity.BlindDevice;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定菜单界面
 * 
 */
public class BlindActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Milliseconds between device-list requests. Each tick schedules the next one, so requests
	 * repeat whether or not earlier replies have arrived.
	 */
	private static final int REFRESH_BLINDLIST_DELAY = 2000;// 刷新绑定终端列表间隔

	/**
	 * 60 000 ms, so the first rebuild comes one minute after initView draws the initial code.
	 */
	private static final int REFRESH_QRCODE_DELAY = 60 * 1000;// 刷新二维码间隔
	private static final int MESSAGE_REFRESH_QRCODE = 0;
	private static final int MESSAGE_REFRESH_BLINDLIST = 1;

	@Bind(R.id.title_phone_number)
	TextView titlePhoneNumber;
	@Bind(R.id.qrcode)
	ImageView qrcode;// 二维码图片
	@Bind(R.id.tv_list)
	GridView tvList; // 绑定终端列表

	/**
	 * Set on each item tap. It is read when the unbind request is sent and again when the success
	 * reply removes the device from the list.
	 */
	private BlindDevice blindDevice; // 待解绑定的设备
	private List<BlindDevice> mBlindDeviceList = new ArrayList<BlindDevice>();// 已绑定终端列表
	private BlindDeviceAdapter blindDeviceAdapter; // 已绑定的设备适配器

	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each case does its work and then reposts its own message, so each loop runs until
			// onDestroy removes those messages.
			switch (msg.what) {
			case MESSAGE_REFRESH_QRCODE:
				refreshQrCode();
				mhandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_QRCODE,
						REFRESH_QRCODE_DELAY);
				break;
			case MESSAGE_REFRESH_BLINDLIST:
				obtainBindingDevices();
				mhandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_BLINDLIST,
						REFRESH_BLINDLIST_DELAY);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blind);
		// ButterKnife
		ButterKnife.bind(this);
		// 初始化
		initView();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// 定时刷新二维码和绑定列表
		mhandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_QRCODE,
				REFRESH_QRCODE_DELAY);
		// The list loop starts at once, while the code loop waits a full interval because initView
		// has already drawn the first code.
		mhandler.sendEmptyMessage(MESSAGE_REFRESH_BLINDLIST);
	}

	@Override
	protected void onDestroy() {
		// 停止定时刷新二维码和绑定列表
		mhandler.removeMessages(MESSAGE_REFRESH_QRCODE);
		mhandler.removeMessages(MESSAGE_REFRESH_BLINDLIST);
		super.onDestroy();
	}

	/**
	 * 获取已绑定设备
	 */
	private void obtainBindingDevices() {
		KLog.i();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Constants.RELATIVE_ID_FOR_SEND,
				AppRunningInfo.getRelativeId());

		new ObtainDeviceController().obtainDevice(
				new BaseController.UpdateViewCallBack() {

					@Override
					public void onExecuteSuccess(JSONObject s) {
						KLog.json(String.valueOf(s));
						JSONArray obj = JSONUtils.getJSONArray(s,
								Constants.OBJ, null);
						// A reply without an obj array leaves the grid unchanged.
						if (obj != null) {
							List<BlindDevice> blindDevices = (List<BlindDevice>) GsonUtil.jsonToList(
									String.valueOf(obj),
									new TypeToken<List<BlindDevice>>() {}.getType());
							// 与服务器数据数量不一致时才刷新
							if (mBlindDeviceList.size() != blindDevices.size()) {
								// Only a change in count triggers a rebuild. A list of 3 devices
								// stays as it is if the server returns 3 different ones, but is
								// replaced if it returns 2.
								mBlindDeviceList = blindDevices;
								refresh();
							}
						}
					}

					@Override
					public void onExecuteFailure(JSONObject s) {
						// Failures are only logged; the poll that was already scheduled tries
						// again two seconds later.
						KLog.json(String.valueOf(s));

					}

					@Override
					public void onExecuteError(VolleyError volleyError) {
					}
				}, params);
	}

	/**
	 * 刷新已绑定设备
	 */
	private void refresh() {

		KLog.i();
		// 设置适配器
		blindDeviceAdapter = new BlindDeviceAdapter(this, mBlindDeviceList);
		// A new adapter is built and set on each refresh so that the grid shows the replaced list.
		tvList.setAdapter(blindDeviceAdapter);
		blindDeviceAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 设置列表选中项背景透明
		tvList.setSelector(new ColorDrawable(0));
		tvList.setOnItemClickListener(this);

		titlePhoneNumber.setText(AppRunningInfo.getRelativeQid());

		// Draws the first code at once; the handler redraws it only after REFRESH_QRCODE_DELAY.
		refreshQrCode();
	}

	/**
	 * 刷新二维码
	 */
	private void refreshQrCode() {
		KLog.i();
		Bitmap bitmap = createQrCode();
		qrcode.setImageBitmap(bitmap);
	}

	/**
	 * 生成二维码
	 */
	private Bitmap createQrCode() {

		// phone_number,binding_box_type,timestamp
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject
					.put("phone_number", AppRunningInfo.getRelativeQid());
			jsonObject.put("binding_box_type", ConfigOfApplication.getTerminalType());
			// The millisecond timestamp makes each minute's code differ even when the other two
			// fields are unchanged.
			jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
		} catch (JSONException e) {
			// On a JSON error the code still encodes whatever fields were added before the
			// failure.
			e.printStackTrace();
		}
		// 文本内容，宽，高，logo图片
		Bitmap mBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.icon)).getBitmap();
		// Encodes the JSON text as a 500 by 500 image, with R.drawable.icon passed as the logo.
		return EncodingUtils.createQRCode(String.valueOf(jsonObject), 500, 500,
				mBitmap);
	}

	/**
	 * Only closes the screen; onDestroy then stops both polling loops.
	 */
	@OnClick(R.id.tv_back_btn)
	public void onClick() {
		finish();
	}

	/**
	 * 列表项点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mBlindDeviceList, the list the grid's current adapter was built from.
		blindDevice = mBlindDeviceList.get(position);
		CustomDialog customDialog = new CustomDialog(this, null, getResources()
				.getString(R.string.more_unbindingbox), null, null,
				new CustomDialog.OnPositiveButtonClick() {

					@Override
					public void OnClick(CustomDialog dialog) {
						// The dialog closes before the request is sent, and the reply is handled
						// by UnBlindDeviceUpdateView.
						dialog.dismissDialog();
						HashMap<String, String> params = new HashMap<String, String>();
						// The device is identified by its own phone number, sent together with the
						// id from AppRunningInfo.
						params.put("phone_number",
								blindDevice.getPhone_number());
						params.put(Constants.RELATIVE_ID_FOR_SEND,
								AppRunningInfo.getRelativeId());
						new UnBlindDeviceController()
								.unblindDevice(new UnBlindDeviceUpdateView(),
										params);
					}
				}, new CustomDialog.OnNegativeButtonClick() {

					@Override
					public void OnClick(CustomDialog dialog) {
						dialog.dismissDialog();
					}
				});
		customDialog.showDialog(findViewById(R.id.popLayout));

	}

	/**
	 * 解绑定设备回调
	 */
	class UnBlindDeviceUpdateView implements BaseController.UpdateViewCallBack {

		@Override
		public void onExecuteSuccess(JSONObject s) {
			KLog.json(String.valueOf(s));
			// 显示消息
			ToastUtils.show(BlindActivity.this,
					JSONUtils.getString(s, Constants.MSG, null));
			// Removes the device tapped last and redraws the grid without waiting for the next
			// poll.
			mBlindDeviceList.remove(blindDevice);
			blindDeviceAdapter.notifyDataSetChanged();
		}

		@Override
		public void onExecuteFailure(JSONObject s) {
			// A failure shows the server's message and leaves the list unchanged.
			KLog.json(String.valueOf(s));
			// 提示消息
			ToastUtils.show(BlindActivity.this,
					JSONUtils.getString(s, Constants.MSG, null));
		}

		@Override
		public void onExecuteError(VolleyError volleyError) {

		}

	}

}
