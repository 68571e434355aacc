/*
 * PopupWindow subclass with show helpers that also manage a backdrop view. Most constructors size
 * the window to full width and content height and give it a BitmapDrawable background. The show
 * variants that take a parent or backdrop make that view visible and register a dismiss listener
 * that sets it to GONE, so the backdrop lasts exactly as long as the window. The plain variants
 * leave visibility alone.
 */
package com.welrovo.qfamily.CustomView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopWindow extends PopupWindow {

    public PopWindow(Context mContext) {
        super(mContext);
    }

    public PopWindow(View mView, int anim) {
        super(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(anim);
    }

    public PopWindow(View mView) {
        super(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public PopWindow(View mView, int width, int hight) {
        super(mView, width, hight);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void showPopWindow(int gravity, View parent) {
        // Only this variant makes the parent visible before showing, and it registers no dismiss
        // listener, so the parent stays visible after dismiss.
        parent.setVisibility(View.VISIBLE);
        this.showAtLocation(parent, gravity, 0, 0);
        update();
    }

    public void showPopWindow(int gravity, final View parent, float alpha, Activity ac) {
        this.showAtLocation(parent, gravity, 0, 0);
        update();
        parent.setVisibility(View.VISIBLE);
        // Replaces any earlier dismiss listener, so only the parent from the last show call is
        // hidden.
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

    public void showPopWindow(View v) {
        // Anchors the window below v's bottom-left corner with no offset.
        this.showAsDropDown(v, 0, 0);
        update();
    }

    public void showPopWindow(View v, float alpha, final View parent) {
        this.showAsDropDown(v, 0, 0);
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

    /**
     * Behaves exactly like dismissPopWindow().
     */
    public void dismissPopWindow(Activity mContext) {
        this.dismiss();
    }


    /**
     * 设置窗口透明度并模糊背后内容
     */
    public void setBackgroundAlpha(float bgAlpha, Activity mContext) {
        // Applies to the whole activity window: bgAlpha 0.5f makes the activity half transparent,
        // and 1.0f restores full opacity while the blur flag stays set.
        Window mWindow = mContext.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = bgAlpha;
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        mWindow.setAttributes(lp);
    }
}
