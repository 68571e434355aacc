/*
 * Shows a content view as a popup, full width and content height unless sizes are given, either at
 * a gravity in a parent view or dropped down under an anchor, with update called after every show.
 * Three show overloads tie a parent view's visibility to the popup: it becomes visible on show and
 * GONE from a dismiss listener that replaces any earlier one. setBackgroundAlpha adjusts the alpha
 * of a separate activity window.
 */
package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopWindows extends PopupWindow {
	/**
	 * anim is an animation style resource used for the popup's show and hide transitions.
	 */
	public PopWindows(View mView, int anim) {
		super(mView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(anim);
	}

	public PopWindows(View mView) {
		super(mView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	public PopWindows(View mView, int width, int hight) {
		super(mView, width, hight);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Only the context is set here; content view, size and background are left to the caller.
	 */
	public PopWindows(Context mContext) {
		super(mContext);
	}

	public void showPopWindow(int gravity, final View parent) {
		// Visibility is set first in this overload, and since no dismiss listener is registered
		// the parent remains visible once the popup is dismissed.
		parent.setVisibility(View.VISIBLE);
		this.showAtLocation(parent, gravity, 0, 0);
		update();
	}

	public void showPopWindow(int gravity, final View parent, float alpha,
			Activity ac) {
		this.showAtLocation(parent, gravity, 0, 0);
		update();
		parent.setVisibility(View.VISIBLE);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				parent.setVisibility(View.GONE);
			}
		});
	}

	public void showPopWindow(int gravity, final View parent, float alpha) {
		this.showAtLocation(parent, gravity, 0, 0);
		update();
		parent.setVisibility(View.VISIBLE);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				parent.setVisibility(View.GONE);
			}
		});
	}

	public void showPopWindow(View anchor) {
		showAsDropDown(anchor, 0, 0);
		update();
	}

	public void showPopWindow(View anchor, float alpha, final View parent) {
		showAsDropDown(anchor, 0, 0);
		update();
		parent.setVisibility(View.VISIBLE);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				parent.setVisibility(View.GONE);
			}
		});

	}

	public void dismissPopWindow() {
		this.dismiss();
	}

	public void dismissPopWindow(Activity mContext) {
		this.dismiss();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param alpha
	 */
	public void setBackgroundAlpha(float alpha, Activity mContext) {
		Window mWindow = mContext.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.alpha = alpha;
		// Passing the flag as its own mask turns blur-behind on and leaves other flags alone;
		// nothing here turns it off again.
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// The changed alpha, from 0 transparent to 1 opaque, only reaches the window once the
		// params are written back.
		mWindow.setAttributes(lp);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

}
