package com.welrovo.qfamily.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.ToolKit;

/**
 * Popup for adding a member by phone number: the number field and the yes/no buttons, whose
 * clicks go to the given listener.
 */
public class Add_window {

    private PopWindows mAddWindow;

    private Context mContext;

    private EditText add_edit;

    public Add_window(Context context, View contentView, View.OnClickListener click,
            EditText addEdit) {
        mContext = context;
        add_edit = addEdit;

        contentView.findViewById(R.id.yes_btn).setOnClickListener(click);
        contentView.findViewById(R.id.no_btn).setOnClickListener(click);

        mAddWindow = new PopWindows(contentView);
        mAddWindow.setFocusable(true);
        // The number is typed with the soft keyboard.
        mAddWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Shows the popup in the middle of parent with an empty number field.
     */
    public void showAddSelector(View parent) {
        if (!mAddWindow.isShowing()) {
            add_edit.setText("");
            mAddWindow.showPopWindow(Gravity.CENTER, parent, 0.8f, (Activity) mContext);
            add_edit.requestFocus();
            ToolKit.showKeyboard(add_edit);
        }
    }

    public void dismissAddSelector() {
        if (mAddWindow.isShowing()) {
            ToolKit.hideKeyboard(add_edit);
            mAddWindow.dismissPopWindow((Activity) mContext);
            add_edit.setText("");
        }
    }
}
