/*
 * Wraps a content view in a popup, full width and content height by default, and shows it at a
 * gravity inside a parent view or as a drop-down under an anchor, calling update after each show.
 * Three show overloads also make the parent visible and register a dismiss listener that sets it
 * to GONE again. A PopupWindow keeps one such listener, so each of these calls replaces the last
 * one. setBackgroundAlpha separately changes the given activity window's alpha.
 */
package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopWindow extends PopupWindow {
	public PopWindow(View mView, int anim) {
		super(mView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(anim);
	}

	public PopWindow(View mView) {
		super(mView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	public PopWindow(View mView, int width, int hight) {
		super(mView, width, hight);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Nothing here sets content, size, background or animation; the caller has to supply them
	 * before showing.
	 */
	public PopWindow(Context mContext) {
		super(mContext);
	}

	public void showPopWindow(int gravity, final View parent) {
		// The parent is made visible before showing, and with no dismiss listener here it stays
		// visible after the popup closes.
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
		// The blur-behind flag is set on every call and nothing here clears it; lp.alpha runs from
		// 0 (transparent) to 1 (opaque).
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// Writing the params back is what applies the new alpha to the window.
		mWindow.setAttributes(lp);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

}
