/*
 * Screen where the user enters a phone number, requests a four-character code and accepts the
 * agreement, then submits the number and code to register. Text watchers on the two inputs enable
 * the request and confirm buttons. getVerifyCode sends the request, starts an SMS content observer
 * and a countdown run through mHandler, and switches later requests from type 0 to type 1. login
 * posts the number and code through RegisterController and stores the returned user on success
 * before finishing. finish reports RESULT_OK only after registration succeeded, and onDestroy
 * unregisters the SMS observer.
 */
package com.welrovo.qfamily.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.RegisterController;
import com.welrovo.qfamily.Controller.VerifyController;
import com.welrovo.qfamily.Entity.UserEntity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.SmsContent;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 输入激活码激活界面
 */
public class ActivateActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Message.what value for the countdown tick that mHandler handles and reposts every second.
	 */
	private static final int MESSAGE_WAIT_ACTIVATE_CODE = 1;// 手动获取验证码间隔消息
	/**
	 * Starting value for the countdown. The first tick decrements at once, so the button shows 59
	 * down to 1 before it is relabelled and re-enabled.
	 */
	private static final int WAITING_ACTIVATE_CODE_MAX_TIME = 60;// 手动获取验证码间隔时间

	@Bind(R.id.phone_number_edittext)
	EditText phoneNumberEdittext;
	@Bind(R.id.activate_code_edittext)
	EditText activateCodeEdittext;
	@Bind(R.id.get_activate_code_button)
	Button getActivateCodeButton;
	@Bind(R.id.tip_tv)
	TextView tipTv;
	@Bind(R.id.agree_checkbox)
	CheckBox agreeCheckbox;
	@Bind(R.id.protocol_textview)
	TextView protocolTextview;
	@Bind(R.id.ok_button)
	Button okButton;

	/**
	 * Seconds left before the request button comes back. getVerifyCode resets it to 60 on each
	 * accepted request.
	 */
	private int leftTime = 0;// 剩余等待时间
	/**
	 * Starts true and is cleared by the first request that passes the phone check. It picks
	 * verify_code_type and the tip text, so the first request differs from all later ones.
	 */
	private boolean getVerifyCodeByMsg = true; // 是否通过短信方式获取验证码
	// 短信内容监听，请求验证码后注册
	private SmsContent content;
	/**
	 * True only while the trimmed code is exactly four characters. onResume and onCheckedChanged
	 * combine it with the checkbox state.
	 */
	private boolean isActivateCodeOK; // 验证码已经输入
	/**
	 * Set only in the registration success callback; finish turns it into the activity result.
	 */
	private boolean isActivatedOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.os_activate_activity);

		// Must follow setContentView so the bound fields exist before the listeners below are
		// attached to them.
		ButterKnife.bind(this);

		// 激活码输入框监听事件
		activateCodeEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Exactly four trimmed characters count as a complete code. Focus moves to confirm
				// and the keyboard hides, but the button ends up enabled only if the agreement box
				// is checked.
				if (activateCodeEdittext.getText().toString().trim().length() == 4) {
					okButton.setEnabled(true);
					okButton.requestFocus();
					ToolKit.hideKeyboard(activateCodeEdittext);
					okButton.setEnabled(agreeCheckbox.isChecked());
					isActivateCodeOK = true;
				} else {
					// Any other length, including five or more, disables confirm and puts focus
					// back on the code field.
					activateCodeEdittext.requestFocus();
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
		phoneNumberEdittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The request button is usable only at exactly ToolKit.PHONE_NUMBER_LENGTH trimmed
				// characters. The number's format is checked separately in getVerifyCode and
				// login.
				if (phoneNumberEdittext.getText().toString().trim().length() == ToolKit.PHONE_NUMBER_LENGTH) {
					getActivateCodeButton.setEnabled(true);
					getActivateCodeButton.requestFocus();
					ToolKit.hideKeyboard(phoneNumberEdittext);
				} else {
					getActivateCodeButton.setEnabled(false);
					phoneNumberEdittext.requestFocus();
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

		getActivateCodeButton.setOnClickListener(this);
		protocolTextview.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// The checkbox is routed through onClick by this click listener; no checked-change
		// listener is set on it here.
		agreeCheckbox.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// 根据复选框状态更新确定按钮
		if (agreeCheckbox != null) {
			// Recomputes confirm from both conditions when the screen returns, for example after
			// viewing the agreement. The null check skips this when the views were not bound.
			okButton.setEnabled(isActivateCodeOK && agreeCheckbox.isChecked());
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_activate_code_button:// 获取验证码
			getVerifyCode();
			break;
		case R.id.agree_checkbox:// 选择同意软件协议
			okButton.setEnabled(agreeCheckbox.isChecked());
			break;
		case R.id.protocol_textview:// 浏览软件协议
			Intent intent = new Intent(this, AgreementActivity.class);
			// CLEAR_TOP brings back an existing AgreementActivity in the task by closing the
			// activities above it, instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.ok_button:// 点击确定
			login();
			break;
		}
	}

	/**
	 * 登录，提交激活校验码
	 */
	private void login() {
		// 判断激活电话号码格式
		String phoneNumber = phoneNumberEdittext.getText().toString().trim();
		// An empty or malformed number falls to the else branch, which shows a format error and
		// refocuses the number field.
		if (!"".equals(phoneNumber) && ToolKit.isMobilePhoneNumber(phoneNumber)) {
			String virifyNum = activateCodeEdittext.getText().toString().trim();
			// Only an empty code is rejected here. The four-character rule affects only the button
			// state.
			if (virifyNum.length() == 0) {
				ToastUtils.show(this, getResources().getString(
						R.string.please_input_activate_code));
				activateCodeEdittext.requestFocus();
			} else {
				// phone_number，verify_code
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone_number", phoneNumber);
				params.put("verify_code", virifyNum);
				// Each of the three callbacks below dismisses this dialog.
				showProgressDialog("请稍候");// 显示加载框
				// 注册
				new RegisterController().Register(
						new BaseController.UpdateViewCallBack() {

							@Override
							public void onExecuteSuccess(JSONObject s) {
								KLog.json(s.toString());
								// 取消加载框
								dismissProgressDialog();
								// Set before the response is parsed, so the result is RESULT_OK
								// even when the reply carries no user object.
								isActivatedOK = true;
								// 提取用户信息
								JSONObject obj = JSONUtils.getJSONObject(s,
										Constants.OBJ, null);
								// Without an obj entry the stored user is left unchanged, but the
								// screen still finishes.
								if (obj != null) {
									UserEntity userEntity = GsonUtil
											.jsonToBean(obj.toString(),
													UserEntity.class);
									AppRunningInfo.setUserInfo(userEntity);
								}
								finish();

							}

							@Override
							public void onExecuteFailure(JSONObject s) {
								KLog.json(s.toString());
								// 取消加载框
								dismissProgressDialog();
								// 提示信息
								ToastUtils.show(ActivateActivity.this, JSONUtils.getString(s, Constants.MSG, ""));
							}

							// Network errors only close the dialog; no message is shown.
							@Override
							public void onExecuteError(VolleyError volleyError) {
								// 取消加载框
								dismissProgressDialog();
							}
						}, params);
			}
		} else {
			// 电话号码格式错误
			ToastUtils.show(this, getResources().getString(
					R.string.binding_error_number_format));
			phoneNumberEdittext.requestFocus();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// 判断激活电话格式
		String phoneNumber = phoneNumberEdittext.getText().toString().trim();
		if (!"".equals(phoneNumber) && ToolKit.isMobilePhoneNumber(phoneNumber)) {
			// Stays disabled until the countdown reaches zero. If the number is edited in the
			// meantime, the phone watcher enables it again whenever the length matches.
			getActivateCodeButton.setEnabled(false);

			// phone_number, verify_code_type 0 : 短信， 1 : 呼叫
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone_number", phoneNumber);
			// The first accepted request sends 0 and every later one sends 1, because
			// getVerifyCodeByMsg is cleared further down.
			params.put("verify_code_type", getVerifyCodeByMsg ? "0" : "1");
			// 显示旋转框
			showProgressDialog("");
			// 请求获取验证码
			new VerifyController().Verify(
					new BaseController.UpdateViewCallBack() {

						@Override
						public void onExecuteSuccess(JSONObject s) {
							KLog.json(s.toString());
							// 取消旋转框
							dismissProgressDialog();
							// 显示信息
							ToastUtils.show(
									ActivateActivity.this,
									JSONUtils.getString(s, Constants.MSG, ""));
							activateCodeEdittext.requestFocus();
							ToolKit.showKeyboard(activateCodeEdittext);

						}

						@Override
						public void onExecuteFailure(JSONObject s) {
							KLog.json(s.toString());
							// 取消旋转框
							dismissProgressDialog();
							// 显示信息
							ToastUtils.show(
									ActivateActivity.this,
									JSONUtils.getString(s, Constants.MSG, ""));
						}

						@Override
						public void onExecuteError(VolleyError volleyError) {
							// 取消旋转框
							dismissProgressDialog();
						}
					}, params);

			// 开启短信内容监听
			if (content == null) {
				content = new SmsContent(this, mHandler, activateCodeEdittext);
				getContentResolver().registerContentObserver(
						Uri.parse("content://sms"), true, content);
			}
			tipTv.setVisibility(View.VISIBLE);
			// Reads the flag before it is cleared below, so the tip matches the mode of the
			// request just sent.
			if (getVerifyCodeByMsg) {
				tipTv.setText(getResources().getString(
						R.string.get_by_call_tip_1));
			} else {
				tipTv.setText(getResources().getString(
						R.string.get_by_call_tip_2));
			}

			// 开启重获取计时
			leftTime = WAITING_ACTIVATE_CODE_MAX_TIME;
			// Sent with no delay, so the first tick runs at once and takes leftTime from 60 to 59.
			mHandler.sendEmptyMessage(MESSAGE_WAIT_ACTIVATE_CODE);
			if (getVerifyCodeByMsg) {
				getVerifyCodeByMsg = false;
			}
		} else {
			ToastUtils.show(this, getResources().getString(
					R.string.binding_error_number_format));
			phoneNumberEdittext.requestFocus();
		}
	}

	// 可重获取验证码定时器
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_WAIT_ACTIVATE_CODE:
				// Each tick counts down one second and reposts itself while time remains. At zero
				// it stops reposting, relabels the button for the call option and enables it
				// again.
				leftTime--;
				if (leftTime <= 0) {
					getActivateCodeButton.setText(getResources().getString(
							R.string.get_activate_code_by_call));
					getActivateCodeButton.setEnabled(true);
				} else {
					getActivateCodeButton.setText(String.valueOf(leftTime));
					mHandler.sendEmptyMessageDelayed(
							MESSAGE_WAIT_ACTIVATE_CODE, 1000);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Enables confirm only when the box is checked and a four-character code is present, the
		// same rule onResume applies.
		okButton.setEnabled(isChecked && isActivateCodeOK);
	}

	@Override
	protected void onDestroy() {
		// content stays null if no code was ever requested, in which case there is nothing to
		// unregister.
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Callers get RESULT_OK only after registration succeeded. Every other exit that goes
		// through finish, including the back key, returns RESULT_CANCELED.
		setResult(isActivatedOK ? RESULT_OK : RESULT_CANCELED);
		super.finish();
	}
}
