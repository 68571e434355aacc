/*
 * Wraps a content view in a focusable PopWindows with confirm and cancel areas, and both report to
 * the caller's click listener. Show and dismiss check isShowing first, so repeated calls do
 * nothing. Both cast the stored context to Activity, so the constructor must receive an Activity.
 */
package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welrovo.qfamily.R;

public class MyOutWindow {

    private PopWindows mOutWindow;

    /**
     * mContext is the activity passed to the show and dismiss casts.
     */
    private Context mContext;

    private RelativeLayout sure, cancel;

    public MyOutWindow(Context context, View contentView,
                       View.OnClickListener click) {
        mContext = context;
        sure = (RelativeLayout) contentView.findViewById(R.id.sure);
        cancel = (RelativeLayout) contentView.findViewById(R.id.cancel);

        sure.setFocusable(true);
        // Confirm takes the initial focus, so key navigation starts there.
        sure.requestFocus();
        cancel.setFocusable(true);

        sure.setOnClickListener(click);
        cancel.setOnClickListener(click);
        mOutWindow = new PopWindows(contentView);

        mOutWindow.setFocusable(true);
    }

    public void showOutSelector(View v) {
        if (!mOutWindow.isShowing()) {
            mOutWindow.showPopWindow(Gravity.CENTER, v, 0.8f, (Activity) mContext);
        }
    }

    public void dismissOutSelector() {
        if (mOutWindow.isShowing()) {
            mOutWindow.dismissPopWindow((Activity) mContext);
        }
    }
}
