/*
 * Holds a focusable PopWindow built from a content view whose yes and no buttons both report to
 * the caller's click listener. Show and dismiss act only when the showing state calls for it. Both
 * pass the stored context cast to Activity, so the constructor must receive an Activity.
 */
package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.welrovo.qfamily.R;

public class New_blind_window {

	
	private PopWindow mBl_window;

	/**
	 * mContext holds the context given to the constructor and is cast to Activity for the window.
	 */
	private Context mContext;

	private Button yes_btn, no_btn;



	public New_blind_window(Context context, View contentView,
			View.OnClickListener click) {
		mContext = context;
		yes_btn = (Button) contentView.findViewById(R.id.yes_btn);
		no_btn = (Button) contentView.findViewById(R.id.no_btn);

		yes_btn.setOnClickListener(click);
		no_btn.setOnClickListener(click);
		
		mBl_window = new PopWindow(contentView);
		mBl_window.setFocusable(true);

	}

	public void showblSelector(View v) {
		if (!mBl_window.isShowing()) {
			mBl_window.showPopWindow(Gravity.CENTER, v, 0.8f,
					(Activity) mContext);
		}
	}

	public void dismissblSelector() {
		if (mBl_window.isShowing()) {
			mBl_window.dismissPopWindow((Activity) mContext);
		}
	}


}
