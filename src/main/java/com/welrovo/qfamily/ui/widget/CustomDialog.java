package com.welrovo.qfamily.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;

/**
 * Dialog in the look of the application, made by its Builder in the way of an AlertDialog: a
 * title, a message or a list of items, and up to two buttons.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context mContext;
        /** The dialog's layout; it holds the views title, message, positiveButton and negativeButton. */
        private int mLayoutId = ResourceManager.getLayout("os_alert_dialog_layout_diy");
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private String[] mItems;
        /** Checked item of a single choice list, -1 for a plain list. */
        private int mCheckedItem = -1;
        private DialogInterface.OnClickListener mItemListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getString(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getString(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Another layout for the dialog, with the views of the default one; a list of items needs
         * a list_dialog_view in it.
         */
        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        /**
         * A button gets the listener's onClick with BUTTON_POSITIVE; without a listener it closes
         * the dialog.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getString(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getString(textId);
            mNegativeListener = listener;
            return this;
        }

        /**
         * A click on an item calls the listener with the item's index.
         */
        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mCheckedItem = -1;
            mItemListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(String[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            mItems = items;
            mCheckedItem = checkedItem;
            mItemListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext, ResourceManager.getStyle("Dialog"));
            View layout = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            setText((TextView) layout.findViewById(ResourceManager.getId("title")), mTitle);
            setText((TextView) layout.findViewById(ResourceManager.getId("message")), mMessage);
            setButton(dialog, (Button) layout.findViewById(ResourceManager.getId("positiveButton")),
                    mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(ResourceManager.getId("negativeButton")),
                    mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);

            if (mItems != null) {
                ListView listView = (ListView) layout.findViewById(ResourceManager.getId("list_dialog_view"));
                if (mCheckedItem >= 0) {
                    listView.setAdapter(new ArrayAdapter<String>(mContext,
                            ResourceManager.getLayout("os_list_dialog_single_choice_item"), mItems));
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listView.setItemChecked(mCheckedItem, true);
                    listView.setSelection(mCheckedItem);
                } else {
                    listView.setAdapter(new ArrayAdapter<String>(mContext,
                            ResourceManager.getLayout("os_list_dialog_list_item"), mItems));
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mItemListener.onClick(dialog, position);
                    }
                });
            }
            return dialog;
        }

        /**
         * Creates the dialog and shows it.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private static void setText(TextView view, String text) {
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }

        private static void setButton(final CustomDialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        dialog.dismiss();
                    } else {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
