/*
 * Takes a phone number, checks it, sends it to the server as message 64 in a one-element list
 * under "list_of_contact_phone", and waits for the reply in onMessageReceived. A successful reply
 * with a non-empty "relative_match" list opens either ServiceDefineActivity (when started with
 * type_activity equal to type_0) or CheckRelativeOfPhoneActivity, hands over the matches, and
 * closes this screen. While typing, reaching the full number length moves focus to the next
 * button, whose focus listener hides the keyboard. Leaving the button shows the keyboard again.
 */
package com.welrovo.qfamily.ui.relative;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.service.ServiceDefineActivity;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddRelativeByPhoneActivity extends AbstractStandardActivity
		implements View.OnClickListener, TextWatcher {
	public static String type_activity = "type_activity";
	public static int type_0 = 0;
	/**
	 * Stays -1 when the extra is absent, which selects the CheckRelativeOfPhoneActivity path and
	 * the add_more title.
	 */
	private int type_value = -1;
	/**
	 * 手机号数据
	 */
	private EditText etnumber;

	/**
	 * 提出按钮
	 */
	private Button btnnext;
	/**
	 * 状态提示
	 */
	private TextView tvstate;

	@Override
	protected void init() {
		setContentView(R.layout.add_friends_by_phone_activity);
		// Read once here; both onMessageReceived and getTitleId branch on it.
		type_value = getIntent().getIntExtra(type_activity, -1);

		etnumber = (EditText) findViewById(R.id.edtnum);
		etnumber.requestFocus();
		tvstate = (TextView) findViewById(R.id.tvstate);
		btnnext = (Button) findViewById(R.id.btnnext);
		btnnext.setOnClickListener(this);
		// Works with onTextChanged: once the number is complete, focus jumps here and the keyboard
		// hides; moving away brings the keyboard back for editing.
		btnnext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ToolKit.hideKeyboard(etnumber);
				} else {
					ToolKit.showKeyboard(etnumber);
				}
			}
		});
		etnumber.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// 清空状态提示
		tvstate.setText("");

		// 获取手机号
		String phonenumber = etnumber.getText().toString();

		// Empty input only shows a prompt, and a bad format only shows an error, so nothing is
		// sent until both checks pass.
		if (phonenumber == null || "".equals(phonenumber)) {
			tvstate.setText(R.string.relative_tophone);

		} else if (!ToolKit.isMobilePhoneNumber(phonenumber)) {
			tvstate.setText(R.string.binding_error_number_format);

		} else {
			Map<String, Object> data = new HashMap<String, Object>();

			List<String> list = new ArrayList<String>();
			list.add(phonenumber);

			data.put("list_of_contact_phone", list);
			// The reply arrives later through onMessageReceived, which is subscribed to the same
			// message 64.
			ServerOfQFamily.sendMessage(64, data);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String number = etnumber.getText().toString();
		// Any length other than the full one clears the old status text, so an earlier error
		// disappears as soon as the user edits.
		if (number.length() != ToolKit.PHONE_NUMBER_LENGTH) {
			tvstate.setText("");
		} else {
			ToolKit.hideKeyboard(etnumber);
			btnnext.requestFocus();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 检查是否匹配到系统用户，未匹配时显示提示
	 */
	private boolean getAllSystemUser(ServerMessage bean) {
		Resources resources = getResources();
		// Shown both for a null reply and for a reply with no matches.
		String text = resources.getString(R.string.binding_noteshitong,
				resources.getString(R.string.app_name),
				resources.getString(R.string.app_name));
		if (bean == null) {
			tvstate.setText(text);
			return false;
		}

		Map<String, Object> map = bean.getData();

		// A missing key gives null, which is handled the same as an empty list.
		List<Map<String, Object>> data = (List<Map<String, Object>>) map
				.get("relative_match");
		if (data != null && !data.isEmpty()) {
			return true;
		} else {
			tvstate.setText(text);
			return false;
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public int[][] getListeningMessages() {
		return new int[][] { { 64, 0, 0 } };
	}

	/**
	 * 根据手机号查询系统是否有注册该用户
	 */
	@Override
	public void onMessageReceived(int message, ServerMessage bean) {
		if (64 == message) {
			// Only state 1 counts as success; any other state shows the server's own description.
			if (bean.getState() == 1) {
				if (getAllSystemUser(bean)) {
					// 如果有该用户
					Intent intent = null;
					Bundle data = new Bundle();
					Class<?> mClass = null;
					// The service-definition path forwards the service_type and service_type_name
					// extras this screen was started with.
					if (type_value == type_0) {
						mClass = ServiceDefineActivity.class;
						data.putString(
								"service_type",
								this.getIntent().getStringExtra(
										"service_type"));
						data.putString(
								"service_type_name",
								this.getIntent().getStringExtra(
										"service_type_name"));
					} else {
						mClass = CheckRelativeOfPhoneActivity.class;
					}
					intent = new Intent(AddRelativeByPhoneActivity.this,
							mClass);
					Map<String, Object> map = bean.getData();
					// The matches are copied into an ArrayList so they can go into the Bundle as
					// Serializable; the next screen reads them back under the same key.
					data.putSerializable(
							"relative_match",
							new ArrayList<Map<String, Object>>(
									(List<Map<String, Object>>) map
											.get("relative_match")));// 根据手机号查询到的通讯录好友集合
					intent.putExtras(data);
					AddRelativeByPhoneActivity.this.startActivity(intent);
					// Finishing means Back from the next screen does not return here.
					AddRelativeByPhoneActivity.this.finish();
				}
			} else {
				tvstate.setText(bean.getDesc());
			}
		}
	}

	@Override
	protected int getTitleId() {
		return (type_value == type_0) ? R.string.service_define
				: R.string.add_more;
	}
}
