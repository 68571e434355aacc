/*
 * Shows the matches passed in under "relative_match" as a phone row and a TV row, each with a
 * checkbox. The 12th character of relative_qid decides the row: '0' means phone, '1' means TV.
 * selectedFriends holds the qids the user wants. Entries already added show checked and disabled,
 * and new ones start out selected. The complete button sends the selected entries as
 * "qid=nickname" strings through ServerOfQFamily.addRelatives and closes the screen. Message 12
 * also closes it.
 */
package com.welrovo.qfamily.ui.relative;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 根据手机号验证添加的好友是否在系统中存在
 */

public final class CheckRelativeOfPhoneActivity extends
		AbstractStandardActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "CheckRelativeOfPhoneActivity";
	/**
	 * 选择需要添加的人员
	 */
	private List<String> selectedFriends = new ArrayList<String>();

	/**
	 * 好友名字
	 */
	private TextView friendName;
	/**
	 * 电话号码
	 */
	private TextView number_phone;
	/**
	 * TV号码
	 */
	private TextView number_tv;
	/**
	 * 完成按钮
	 */
	private Button mButtonComplete;

	/**
	 * 电话好友昵称
	 */
	private String phoneNickName = "";

	/**
	 * TV好友昵称
	 */
	private String boxNickName = "";

	/**
	 * 电话号码
	 */
	private String phoneNumber = "";

	/**
	 * TV号
	 */
	private String boxNumber = "";

	/**
	 * 数据空间
	 */
	private List<Map<String, Object>> listResults = new ArrayList<Map<String, Object>>();

	// 全复选
	private CheckBox checkbox_phone, checkbox_tv;
	// 全布局
	private RelativeLayout layout_tv, layout_phone;

	/**
	 * 初始化资源
	 */
	@Override
	protected void init() {
		setContentView(R.layout.check_friends_of_phone_activity);

		mButtonComplete = (Button) findViewById(R.id.btn_complate);

		// Must run before getAllSystemUser, because refreshListView writes to the views looked up
		// here.
		initLayout();

		// 上一页传入的参数
		listResults = (List<Map<String, Object>>) this.getIntent().getExtras()
				.getSerializable("relative_match");
		// listResults now holds the passed-in list. If that extra is null, refreshListView returns
		// before filling any row.
		getAllSystemUser();

		// 确认添加
		mButtonComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no matches there is nothing to add, so the button only closes the screen.
				if (listResults.size() == 0) {
					finish();
				} else {
					// 需要添加的亲属集合（QID=昵称）
					List<String> relList = new ArrayList<String>();

					// Keeps the order of listResults and takes only qids present in
					// selectedFriends. For example, qid X with nickname Y becomes "X=Y".
					for (int i = 0; i < listResults.size(); i++) {
						String qid = (String) listResults.get(i).get(
								"relative_qid");
						String nickName = (String) listResults.get(i).get(
								"relative_nickname");
						for (String selected : selectedFriends) {
							if (qid.equals(selected)) {
								relList.add((qid + "=" + nickName));
								break;
							}
						}
					}
					// If nothing is selected, a toast is shown and the screen stays open.
					if (relList.size() > 0) {
						ServerOfQFamily.addRelatives(relList);
						finish();
					} else {
						ToastKit.showToast(R.string.relative_adderror);
					}
				}
			}
		});
	}

	/**
	 * 获取好友信息
	 */
	private void getAllSystemUser() {
		// 刷新UI
		refreshListView();
		mButtonComplete.setEnabled(true);
		mButtonComplete.setBackgroundResource(R.drawable.add_more_button);
	}

	private void initLayout() {
		friendName = (TextView) findViewById(R.id.name);
		number_phone = (TextView) findViewById(R.id.number_phone);
		number_tv = (TextView) findViewById(R.id.number_tv);

		checkbox_tv = (CheckBox) findViewById(R.id.checkbox_tv);
		checkbox_phone = (CheckBox) findViewById(R.id.checkbox_phone);
		layout_tv = (RelativeLayout) findViewById(R.id.relayout_tv);
		layout_phone = (RelativeLayout) findViewById(R.id.relayout_phone);

		// Tapping the row toggles its checkbox and keeps selectedFriends in step with it.
		layout_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkbox_tv.isChecked()) {
					checkbox_tv.setChecked(false);
					selectedFriends.remove(boxNumber);
				} else {
					checkbox_tv.setChecked(true);
					selectedFriends.add(boxNumber);
				}

			}
		});

		layout_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkbox_phone.isChecked()) {
					checkbox_phone.setChecked(false);
					selectedFriends.remove(phoneNumber);
				} else {
					checkbox_phone.setChecked(true);
					selectedFriends.add(phoneNumber);
				}

			}
		});
	}

	/**
	 * 手机号码,电视互联网号码
	 */
	private void refreshListView() {
		mButtonComplete.requestFocus();
		if (listResults == null || listResults.size() == 0) {
			return;
		}

		for (Map<String, Object> map : listResults) {
			String number = (String) map.get("relative_qid");
			// Every match must carry is_added, because unboxing a missing value throws.
			boolean isAdded = (Boolean) map.get("is_added");
			// Requires each qid to have at least 12 characters. If several entries share a kind,
			// the last one fills that row.
			String code = number.substring(11, 12);
			if (code.equals(String.valueOf(0))) {
				phoneNumber = number;
				phoneNickName = (String) map.get("relative_nickname");

				// Already-added entries are locked checked and left out of selectedFriends; new
				// ones are preselected.
				if (isAdded) {
					checkbox_phone.setChecked(true);
					checkbox_phone.setEnabled(false);
					layout_phone.setFocusable(false);
				} else {
					selectedFriends.add(phoneNumber);
				}

			}
			if (code.equals(String.valueOf(1))) {
				LinearLayout layTV = (LinearLayout) findViewById(R.id.layout_tv_full);
				layTV.setVisibility(View.VISIBLE);
				boxNumber = number;
				boxNickName = (String) map.get("relative_nickname");

				if (isAdded) {
					checkbox_tv.setChecked(true);
					checkbox_tv.setEnabled(false);
					layout_tv.setFocusable(false);
				} else {
					selectedFriends.add(boxNumber);
				}

			}
		}

		// A missing phone entry hides its row and counts as checked, so the test below treats it
		// as nothing to add.
		if (phoneNumber == null || "".equals(phoneNumber)) {
			checkbox_phone.setChecked(true);
			LinearLayout layPhone = (LinearLayout) findViewById(R.id.layout_phone);
			layPhone.setVisibility(View.GONE);
		} else {
			number_phone.setText(ToolKit.getPhoneNumber(phoneNumber));
			friendName.setText(phoneNickName);

		}
		if (boxNumber == null || "".equals(boxNumber)) {
			checkbox_tv.setChecked(true);
			LinearLayout layTV = (LinearLayout) findViewById(R.id.layout_tv_full);
			layTV.setVisibility(View.GONE);

		} else {
			number_tv.setText(ToolKit.getPhoneNumber(boxNumber));
			// The phone nickname wins; the TV nickname is used only when the phone one is empty.
			if (null == phoneNickName || "".equals(phoneNickName)) {
				friendName.setText(boxNickName);
			}
		}

		mButtonComplete.requestFocus();
		// Both boxes checked here means every shown entry was already added, so the button is
		// hidden. Otherwise both are checked to match the preselection made in the loop.
		if (checkbox_phone.isChecked() && checkbox_tv.isChecked()) {
			mButtonComplete.setVisibility(View.GONE);
			ToastKit.showToast(R.string.nobodycanadd);
		} else {
			checkbox_phone.setChecked(true);
			checkbox_tv.setChecked(true);
		}
	}

	@Override
	public int[][] getListeningMessages() {
		return new int[][] { { 12, 0, 0 } };
	}

	@Override
	public void onMessageReceived(int message, ServerMessage argument) {
		// Message 12 closes the screen.
		if (12 == message) {
			finish();
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.add_more;
	}

}
