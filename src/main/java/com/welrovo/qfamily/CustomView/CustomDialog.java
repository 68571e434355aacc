/*
 * Reusable two-button dialog built on PopWindow. The constructor fills in the title, message and
 * button captions, and any blank string leaves the layout's own text in place. A button is shown
 * and wired only when its listener is given, and each listener receives the dialog itself so it
 * can call dismissDialog. showDialog either anchors to a view the caller passes, which is hidden
 * again on dismiss, or to a view inflated here.
 */
package com.welrovo.qfamily.CustomView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.StringUtils;

public class CustomDialog {
    private Context mContext;
    private PopWindow mPopWindow;
    /**
     * Kept as a field so setPostiveButtonListener can replace its click handler later.
     */
    Button posBtn;
    /**
     * Anchor used by the no-argument showDialog, inflated from parent_layout in the constructor.
     */
    private View parent;

    public CustomDialog(final Context mContext, String tip, String msg, String postip, String negtip, final OnPositiveButtonClick positiveListener, final OnNegativeButtonClick negativeListener) {
        this.mContext = mContext;
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_custom, null);
        parent = LayoutInflater.from(mContext).inflate(R.layout.parent_layout, null);
        TextView title = (TextView) popView.findViewById(R.id.tip);
        TextView message = (TextView) popView.findViewById(R.id.msg);
        posBtn = (Button) popView.findViewById(R.id.positive_btn);
        Button negBtn = (Button) popView.findViewById(R.id.negative_btn);

        if (!StringUtils.isBlank(tip)) {
            title.setText(tip);
        }
        if (!StringUtils.isBlank(msg)) {
            message.setText(msg);
        }
        // A null listener leaves the button at its layout visibility, so either button can be left
        // out.
        if (positiveListener != null) {
            posBtn.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(postip)) {
                posBtn.setText(postip);
            }
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.OnClick(CustomDialog.this);
                }
            });
        }
        if (negativeListener != null) {
            if (!StringUtils.isBlank(negtip)) {
                negBtn.setText(negtip);
            }
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.OnClick(CustomDialog.this);
                }
            });
        }
        mPopWindow = new PopWindow(popView);
        mPopWindow.setFocusable(true);
    }

    /**
     * Replaces the positive click handler only; visibility stays as the constructor left it.
     */
    public void setPostiveButtonListener(final OnPositiveButtonClick positiveListener) {
        if (posBtn != null) {
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.OnClick(CustomDialog.this);
                }
            });
        }
    }

    /**
     * Both variants do nothing while the window is already showing, so repeated calls never open a
     * second window.
     */
    public void showDialog(View parent) {
        if (!mPopWindow.isShowing()) {
            // Casts the context to Activity; this overload also makes parent visible and sets it
            // to GONE on dismiss.
            mPopWindow.showPopWindow(Gravity.CENTER, parent, 0.8f, (Activity) mContext);
        }
    }

    public void showDialog() {
        if (!mPopWindow.isShowing()) {
            mPopWindow.showPopWindow(Gravity.CENTER, parent);
        }
    }

    public void dismissDialog() {
        if (mPopWindow.isShowing()) {
            mPopWindow.dismissPopWindow((Activity) mContext);
        }
    }

    public interface OnPositiveButtonClick {
        void OnClick(CustomDialog dialog);
    }

    public interface OnNegativeButtonClick {
        void OnClick(CustomDialog dialog);
    }
}
