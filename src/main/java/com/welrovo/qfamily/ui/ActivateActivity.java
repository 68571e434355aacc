/*
 * Drives the account activation screen. The user enters a phone number and requests a code, sent
 * as message 67 on phone terminals and 20 otherwise. The user then enters a four-character code
 * and sends activation, as message 68 or 9. While waiting, a Handler runs a 60-tick countdown on
 * the code button. On phone terminals an SMS content observer can fill in the code. A successful
 * activation reply wipes local tables and files, saves the new register info and sends 153. The
 * screen then either finishes back to the startup flow or, one second later, asks the background
 * service for the main menu. A reply to 25 opens that menu or shows a dialog that falls back to a
 * saved menu file. The OK button stays enabled only while the code is valid and the agreement box
 * is checked.
 */
package com.welrovo.qfamily.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableImage;
import com.welrovo.qfamily.db.TableRegisterInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.FileManager;
import com.welrovo.qfamily.Utils.SmsContent;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.more.AgreementActivity;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 激活页面
 */
public final class ActivateActivity extends AbstractStandardActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "ActivateActivity";

	/** 最长等待接收短信时间 */
	private static final int WAITING_ACTIVATE_CODE_MAX_TIME = 60;
	/**
	 * Each tick is 1000 ms, so a countdown from 60 takes about a minute.
	 */
	private static final int REFRESH_WAITING_TIME = 1000;
	private static final int MESSAGE_WAIT_ACTIVATE_CODE = 1;
	private static final int MESSAGE_TO_MAIN_MENU = 2;

	/**
	 * Static flag that is true from init until finish or onDestroy.
	 */
	public static boolean isToActiviteActivity = false;

	public EditText phoneEditText;
	public EditText activateCodeEditText;
	public Button okButton;
	public Button getActivateCodeButton;
	public CheckBox agreeCheckBox;
	public TextView protocolTextView;
	public TextView tip_tv;

	/**
	 * Remaining countdown ticks; the handler decrements it before testing it.
	 */
	private int leftTime = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WAIT_ACTIVATE_CODE:
				// Decrement happens first: from 60 the button shows 59, and so on. Setting
				// leftTime to 0 and posting one message drops it to -1, which ends the countdown
				// at once and re-enables the button with the voice-code label.
				leftTime--;

				if (leftTime <= 0) {
					getActivateCodeButton.setText("语音验证码");
					tip_tv.setVisibility(View.GONE);
					getActivateCodeButton.setEnabled(true);
					getActivateCodeButton.setEnabled(true);
				} else {
					getActivateCodeButton.setEnabled(false);
					getActivateCodeButton.setText(String.valueOf(leftTime));
					// Reschedules itself each second until leftTime reaches 0.
					mHandler.sendEmptyMessageDelayed(
							MESSAGE_WAIT_ACTIVATE_CODE, REFRESH_WAITING_TIME);
				}

				break;
			case MESSAGE_TO_MAIN_MENU:
				// Fired 1000 ms after a successful activation when the startup flow is not
				// running.
				BackgroundService.getService().getInfoOfMainMenu();
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void init() {
		setContentView(ResourceManager.getLayout("new101login_layout"));

		isToActiviteActivity = true;

		phoneEditText = (EditText) findViewById(ResourceManager
				.getId("phone_number_edittext"));
		activateCodeEditText = (EditText) findViewById(ResourceManager
				.getId("activate_code_edittext"));

		okButton = (Button) findViewById(ResourceManager.getId("ok_button"));
		okButton.setOnClickListener(this);
		getActivateCodeButton = (Button) findViewById(ResourceManager
				.getId("get_activate_code_button"));
		getActivateCodeButton.setOnClickListener(this);

		agreeCheckBox = (CheckBox) findViewById(ResourceManager
				.getId("agree_checkbox"));
		agreeCheckBox.setOnCheckedChangeListener(this);

		// The OK button starts with the disabled look when the agreement box is unchecked.
		if (!agreeCheckBox.isChecked()) {
			okButton.setBackgroundResource(ResourceManager
					.getDrawable("unjihuo_btn"));
		}

		protocolTextView = (TextView) findViewById(ResourceManager
				.getId("protocol_textview"));

		tip_tv = (TextView) findViewById(ResourceManager.getId("tip_tv"));

		protocolTextView.setOnClickListener(this);

		activateCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A trimmed code of exactly 4 characters marks the code as valid. OK is enabled
				// only if the agreement is also checked; any other length disables OK and clears
				// the flag.
				if (activateCodeEditText.getText().toString().trim().length() == 4) {
					okButton.requestFocus();
					ToolKit.hideKeyboard(activateCodeEditText);
					okButton.setEnabled(agreeCheckBox.isChecked());
					if (agreeCheckBox.isChecked()) {
						okButton.setBackgroundResource(ResourceManager
								.getDrawable("jihuo_btn"));
					} else {
						okButton.setBackgroundResource(ResourceManager
								.getDrawable("unjihuo_btn"));
					}
					isActivateCodeOK = true;
				} else {
					okButton.setBackgroundResource(ResourceManager
							.getDrawable("unjihuo_btn"));
					activateCodeEditText.requestFocus();
					okButton.setEnabled(false);
					isActivateCodeOK = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A full-length phone number enables the code button. OK is enabled only if the
				// agreement is checked and the code is already valid.
				if (phoneEditText.getText().toString().trim().length() == ToolKit.PHONE_NUMBER_LENGTH) {
					getActivateCodeButton.setEnabled(true);
					getActivateCodeButton.setBackgroundResource(ResourceManager
							.getDrawable("r_code_btn"));
					getActivateCodeButton.setEnabled(true);
					getActivateCodeButton.requestFocus();
					ToolKit.hideKeyboard(phoneEditText);
					if (agreeCheckBox.isChecked()
							&& isActivateCodeOK) {
						okButton.setEnabled(true);
						okButton.setBackgroundResource(ResourceManager
								.getDrawable("jihuo_btn"));
					}
				} else {
					getActivateCodeButton.setEnabled(false);
					getActivateCodeButton
							.setBackgroundResource(ResourceManager
									.getDrawable("unr_rode_btn"));
					getActivateCodeButton.setEnabled(false);
					phoneEditText.requestFocus();
					okButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		// agreeCheckBox is null only before init has run; otherwise OK is re-synced with the code
		// flag and the checkbox.
		if (agreeCheckBox != null) {
			okButton.setEnabled(isActivateCodeOK
					&& agreeCheckBox.isChecked());
		}
		super.onResume();
	}

	@Override
	public void finish() {
		// The caller sees RESULT_OK only after an activation reply with state 1.
		setResult(isActivatedOK ? RESULT_OK : RESULT_CANCELED);
		isToActiviteActivity = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the SMS observer only if one was registered.
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		isToActiviteActivity = false;
		super.onDestroy();
	}

	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		Log.d(TAG, "onCheckedChanged() " + isChecked + ", "
				+ isActivateCodeOK);

		// OK becomes usable only when the box is checked and the code is valid; both other cases
		// disable it.
		if (isChecked && isActivateCodeOK) {
			okButton.setEnabled(true);
			okButton.setBackgroundResource(ResourceManager
					.getDrawable("jihuo_btn"));
		} else if (!isChecked) {
			okButton.setEnabled(false);
			okButton.setBackgroundResource(ResourceManager
					.getDrawable("unjihuo_btn"));
		} else {
			okButton.setEnabled(false);
			okButton.setBackgroundResource(ResourceManager
					.getDrawable("unjihuo_btn"));
		}
	}

	public void onClick(View v) {
		final int id = v.getId();

		if (ResourceManager.getId("agree_checkbox") == id) {
			okButton.setEnabled(agreeCheckBox.isChecked());
		}

		else if (ResourceManager.getId("protocol_textview") == id) {
			final Intent intent = new Intent(this, AgreementActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		else if (ResourceManager.getId("get_activate_code_button") == id) {
			// 请求激活码
			dismissProgressCircle();
			final String phoneNumber = phoneEditText.getText().toString()
					.trim();
			// The number must be non-empty and pass ToolKit.isMobilePhoneNumber before any request
			// is sent.
			if (phoneNumber == null || "".equals(phoneNumber)
					|| !ToolKit.isMobilePhoneNumber(phoneNumber)) {
				ToastKit.showToast(ResourceManager
						.getString("binding_error_number_format"));
				phoneEditText.requestFocus();
				return;
			}

			getActivateCodeButton.setEnabled(false);
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("phone_number", phoneNumber);
			map.put("service_company_name", getResources()
					.getString(
							ResourceManager.getString("service_company_name")));
			// "0" is sent while getVerifyCodeByMsg is true, which holds only for the first
			// request. That flag is cleared below, so every later request sends "1".
			map.put("verify_code_type",
					getVerifyCodeByMsg ? "0" : "1");
			// Message 67 on phone terminals, 20 otherwise; both are listed in
			// getListeningMessages.
			ServerOfQFamily.sendMessage(ConfigOfApplication.isTerminalPhone() ? 67
					: 20, map);

			activateCodeEditText.requestFocus();
			ToolKit.showKeyboard(activateCodeEditText);
			if (ConfigOfApplication.isTerminalPhone()) {
				// The SMS observer is registered once, only on phone terminals, and is given the
				// code field and the handler.
				if (content == null) {
					content = new SmsContent(this, mHandler,
							activateCodeEditText);
					getContentResolver().registerContentObserver(
							Uri.parse("content://sms"), true, content);
				}
			}
			tip_tv.setVisibility(View.VISIBLE);
			if (getVerifyCodeByMsg) {
				tip_tv.setText("如果没有收到验证码点击语音验证");
			} else {
				tip_tv.setText(ResourceManager.getString("get_by_call_tip_2"));
			}
			// Starts the countdown; the first tick runs immediately and shows 59.
			leftTime = WAITING_ACTIVATE_CODE_MAX_TIME;
			mHandler.sendEmptyMessage(MESSAGE_WAIT_ACTIVATE_CODE);

			if (getVerifyCodeByMsg) {
				getVerifyCodeByMsg = false;
			}

		}

		else if (ResourceManager.getId("ok_button") == id) {
			final String phoneNumber = phoneEditText.getText().toString()
					.trim();
			if (phoneNumber == null || phoneNumber.length() == 0
					|| !ToolKit.isMobilePhoneNumber(phoneNumber)) {
				ToastKit.showToast(ResourceManager
						.getString("binding_error_number_format"));
				phoneEditText.requestFocus();
				return;
			}

			String virifyNum = activateCodeEditText.getText().toString().trim();
			if (virifyNum != null && virifyNum.length() != 0) {
				showProgressCircle();
				// 向服务器发送激活请求
				QFamilyApp.getTerminal().cLearTerminalInfoMap();
				// The request data is the terminal info map plus phone_number and verify_code,
				// sent as 68 on phone terminals and 9 otherwise.
				final Map<String, Object> dataMap = QFamilyApp.getTerminal()
						.getTerminalInfo();
				dataMap.put("phone_number", phoneNumber);
				dataMap.put("verify_code", virifyNum);
				ServerOfQFamily.sendMessage(
						ConfigOfApplication.isTerminalPhone() ? 68
								: 9,
						dataMap);
				QFamilyApp.getTerminal().cLearTerminalInfoMap();
			} else {
				dismissProgressCircle();
				ToastKit.showToast(ResourceManager
						.getString("please_input_activate_code"));
				activateCodeEditText.requestFocus();
			}
		}

	}

	@Override
	public int[][] getListeningMessages() {
		// The first value of each row is a listened message code. Code 20 has no case in
		// onMessageReceived, so its reply only dismisses the progress circle.
		return new int[][] { { 20, 1, 1 },
				{ 67, 1, 1 },
				{ 68, 0, 0 },
				{ 9, 0, 0 },
				{ 25, 0, 0 }, };
	}

	@Override
	public void onMessageReceived(int msg, ServerMessage serverMessage) {
		// Every listened reply dismisses the progress circle first.
		dismissProgressCircle();
		switch (msg) {
		case 67:
			ToastKit.showToast(serverMessage.getDesc());
			// For 67, state 0 ends the countdown early, so the code button is usable again.
			if (serverMessage.getState() == 0) {
				leftTime = 0;
				mHandler.sendEmptyMessage(MESSAGE_WAIT_ACTIVATE_CODE);
			}
			break;

		case 9:
		case 68:
			// Any state other than 1 is a failed activation; only the server description is shown.
			if (serverMessage.getState() != 1) {
				// 提示错误信息
				ToastKit.showToast(serverMessage.getDesc());
				ToastKit.showToast(serverMessage.getDesc());
				break;
			}
			// 提示成功信息
			ToastKit.showToast(serverMessage.getDesc());
			// On success, local call records, relatives, register info, images and files are
			// cleared before the new register info is saved.
			TableCallRecord.cleanCallRecord();
			TableRelativeBook.clearRelatives();
			TableRegisterInfo.cleanRegisterInfo();
			TableImage.clearImages();
			FileManager.cleanAll();
			// 保存初始设置信息
			BackgroundService.getService().saveRegisterInfo(
					serverMessage.getData());

			// Setting isActivatedOK before finish makes finish report RESULT_OK.
			isActivatedOK = true;
			ServerOfQFamily.sendMessage(153);
			// When the startup flow is running, finishing returns to it. Otherwise the main menu
			// is requested through MESSAGE_TO_MAIN_MENU after 1000 ms.
			if (UiKit.isStartupRunning()) {
				finish();
			} else {
				mHandler.sendEmptyMessageDelayed(MESSAGE_TO_MAIN_MENU, 1000);
			}

			break;

		case 25:
			ToastKit.showToast(serverMessage.getDesc());
			// Only state 1 with a non-empty menu_info list opens the main menu. That path stores
			// the list, saves it to "menu-main.data", sends 23 and finishes; every other reply
			// falls through to the dialog.
			if (1 == serverMessage.getState()) {
				List<HashMap<String, Object>> resultList = (List<HashMap<String, Object>>) serverMessage
						.getData().get("menu_info");

				if (resultList != null && !resultList.isEmpty()) {
					AppRunningInfo.menuInfo = resultList;
					FileManager.saveMenu("menu-main.data",
							resultList);
					StartupActivity.toMainMenuAction(resultList, true,
							ActivateActivity.this);
					ServerOfQFamily.sendMessage(23);
					finish();
					return;
				}

			}
			mDialog = showDialog(
					null,
					getResources().getString(
							ResourceManager.getString("noactivitymodel")),
					ResourceManager.getString("action"));
			break;
		}
	}

	private CustomDialog showDialog(Integer iconId, String msg, int okStringId) {
		return UiKit.showDialog(this, iconId, msg, okStringId,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// On confirm, the saved menu file is read: if there is none the screen
						// finishes, otherwise the main menu opens from the saved copy.
						final List<HashMap<String, Object>> resultList = FileManager
								.readMenu("menu-main.data");
						if (resultList == null) {
							ActivateActivity.this.finish();
						} else {
							StartupActivity.toMainMenuAction(resultList, true,
									ActivateActivity.this);
						}
					}

				}, null, null);
	}

	@Override
	protected int getTitleId() {
		return ResourceManager.getString("activate");
	}

	@Override
	public void onHomeKeyPressed() {
		finish();
	}

	/**
	 * Non-null once the SMS observer has been registered; onDestroy unregisters it.
	 */
	public SmsContent content;
	private boolean isActivateCodeOK;
	/**
	 * True until the first code request, so only that request asks for an SMS code.
	 */
	private boolean getVerifyCodeByMsg = true;
	private boolean isActivatedOK;

}
