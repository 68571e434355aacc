/*
 * Wraps a PopWindows popup holding three quality buttons that all report to one click listener
 * supplied by the caller. The constructor finds the buttons, focuses the high-quality one and
 * makes the popup focusable, while showAtLocation and dismissOutSelector open or close it only
 * when its showing state differs.
 */
package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.welrovo.qfamily.R;

/**
 * 视频清晰度切换弹出框<br>
 *
 */
public class VideoWindow {
	/** 上下文对象 */
	private Context mContext;

	/** 弹出窗口 */
	private PopWindows mOutWindow;

	/** 普通按钮(清晰度)<br> */
	private Button normal_btn;
	/** 高清按钮(清晰度)<br> */
	private Button high_btn;
	/** 超清按钮(清晰度)<br> */
	private Button super_btn;

	/**
	 * 构造函数<br>
	 * 
	 * @param context
	 *            上下文对象
	 * @param view
	 *            弹出框的布局对象<br>
	 *            ID资源包含R.id.normal_btn,R.id.high_btn,R.id.super_btn<br>
	 * @param clickListener
	 *            按钮点击事件监听器<br>
	 */
	public VideoWindow(Context context, View view, View.OnClickListener clickListener) {

		mContext = context;
		normal_btn=(Button)view.findViewById(R.id.normal_btn);
		high_btn=(Button)view.findViewById(R.id.high_btn);
		super_btn=(Button)view.findViewById(R.id.super_btn);
		//设置监听器
		normal_btn.setOnClickListener(clickListener);
		high_btn.setOnClickListener(clickListener);
		// The high-quality button starts focused, so a D-pad user begins on that option.
		high_btn.requestFocus();
		super_btn.setOnClickListener(clickListener);
		
		mOutWindow = new PopWindows(view);
		mOutWindow.setFocusable(true);
	}

	/**
	 * 在父容器中显示清晰度选择框<br>
	 * 
	 * @param parent
	 *            父容器对象<br>
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (!mOutWindow.isShowing()) {
			// The context given to the constructor must be an Activity, since it is cast here and
			// in dismissOutSelector.
			mOutWindow.showPopWindow(0, parent, 0.8f, (Activity) mContext);
		}
	}
	/**
	 * 隐藏清晰度选择框<br>
	 */
	public void dismissOutSelector() {
		if (mOutWindow.isShowing()) {
			mOutWindow.dismissPopWindow((Activity) mContext);
		}
	}
}
