/*
 * Popup for entering a phone number, where the text field, confirm and cancel share the caller's
 * click listener. Confirm is enabled only while the field holds exactly
 * ToolKit.PHONE_NUMBER_LENGTH characters. When the field gains focus, its underline is recolored
 * and the soft keyboard is scheduled. Showing the popup clears the field and raises the keyboard,
 * and dismissing clears it again.
 */
package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.ToolKit;

import java.util.Timer;
import java.util.TimerTask;

public class MyPopWindow {

	private PopWindows mAddWindow;

	private Context mContext;

	private RelativeLayout sure, cancel;

	private Button sure_button, cancel_button;

	private EditText add_edit;

	private View line1;

	public MyPopWindow(Context context, View contentView, View.OnClickListener click,
			EditText addedit) {
		mContext = context;
		add_edit = (EditText) contentView.findViewById(R.id.add_edit);
		add_edit.setFocusable(true);
		add_edit.requestFocus();
		add_edit.setOnClickListener(click);

		sure = (RelativeLayout) contentView.findViewById(R.id.sure);
		sure.setFocusable(true);
		sure.setOnClickListener(click);

		cancel = (RelativeLayout) contentView.findViewById(R.id.cancel);
		cancel.setFocusable(true);
		cancel.setOnClickListener(click);

		sure_button = (Button) contentView.findViewById(R.id.sure_button);
		cancel_button = (Button) contentView.findViewById(R.id.cancel_button);

		mAddWindow = new PopWindows(contentView);
		mAddWindow.setFocusable(true);
		// tell popup window that you will get focus of softKeyBoard
		mAddWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// With adjust-resize, the window is resized to make room for the soft keyboard instead of
		// being covered by it.
		mAddWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		line1 = contentView.findViewById(R.id.line1);

		add_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The underline turns blue while the field has focus and grey otherwise.
				if (v.hasFocus()) {
					keybordshow();
					line1.setBackgroundColor(Color.rgb(32, 166, 237));
				} else {
					line1.setBackgroundColor(Color.rgb(102, 102, 102));
				}
			}
		});
		add_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入满11位才允许确认
				if (add_edit.getText().length() == ToolKit.PHONE_NUMBER_LENGTH) {
					// At the full length, focus also moves to confirm and the keyboard hides; any
					// other length, shorter or longer, makes confirm unclickable and disables its
					// button.
					sure.setClickable(true);
					sure.requestFocus();
					sure_button.setEnabled(true);
					ToolKit.hideKeyboard(add_edit);
				} else {
					sure.setClickable(false);
					sure_button.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void keybordshow() {
		// Show the soft keyboard after a short delay
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) add_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(add_edit, 0);
			}
		}, 300);
	}

	public void showAddSelector(View v) {
		if (!mAddWindow.isShowing()) {
			mAddWindow.showPopWindow(Gravity.CENTER, v, 0.8f,
					(Activity) mContext);

			// at the end just clean data and show keyboard.
			add_edit.setText("");
			keybordshow();
		}
	}

	public void dismissAddSelector() {
		if (mAddWindow.isShowing()) {
			mAddWindow.dismissPopWindow((Activity) mContext);
			// The field is cleared only when a showing window is dismissed.
			add_edit.setText("");
		}
	}
}
