/*
 * Popup form for entering a phone number and sending an add-relative request for a given group.
 * The constructor inflates the layout and wires both buttons, and a text watcher enables the OK
 * button based on input length. showAddPop records the group and opens the window, and the OK
 * click builds the request from the typed number, the group and the current relative id.
 * AddRelativeUpdateView handles the reply by closing the popup, showing the server message and, on
 * success, saving the returned relatives locally. Both show and dismiss cast the context to
 * Activity, so it must be one.
 */
package com.welrovo.qfamily.CustomView;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.AddRelativeController;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Entity.RelativeEntity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableRelativeBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddRelativePop implements View.OnFocusChangeListener, View.OnClickListener {
    private Context mContext;
    private PopWindow mPopWindow;
    /**
     * The single number field; addRelative reads it, and every show and dismiss clears it.
     */
    final EditText addEdit;
    /**
     * Group from the latest showAddPop call, sent with the request.
     */
    private String groupname;

    public AddRelativePop(final Context mContext) {
        this.mContext = mContext;
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_add_relative, null);
        addEdit = (EditText) popView.findViewById(R.id.add_edit);
        final Button okBtn = (Button) popView.findViewById(R.id.okBtn);
        okBtn.setOnFocusChangeListener(this);
        okBtn.setOnClickListener(this);
        Button cancelBtn = (Button) popView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnFocusChangeListener(this);
        cancelBtn.setOnClickListener(this);

        addEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exact match only: at ToolKit.PHONE_NUMBER_LENGTH characters OK is enabled, takes
                // focus and the keyboard hides; one character more or fewer disables it and makes
                // it unfocusable again.
                if (addEdit.getText().length() == ToolKit.PHONE_NUMBER_LENGTH) {
                    okBtn.setEnabled(true);
                    okBtn.setFocusable(true);
                    okBtn.requestFocus();
                    ToolKit.hideKeyboard(addEdit);
                } else {
                    okBtn.setFocusable(false);
                    okBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPopWindow = new PopWindow(popView);
        // Lets the popup take focus so the edit field and buttons receive input.
        mPopWindow.setFocusable(true);
    }

    public void showAddPop(View parent, String groupname) {
        // Set even when the window is already open, so a second call changes the group without
        // clearing the typed number.
        this.groupname = groupname;
        if (!mPopWindow.isShowing()) {
            mPopWindow.showPopWindow(Gravity.CENTER, parent, 0.8f, (Activity) mContext);
            addEdit.setText("");
            ToolKit.showKeyboard(addEdit);
        }
    }

    public void dismissAddPop() {
        if (mPopWindow.isShowing()) {
            mPopWindow.dismissPopWindow((Activity) mContext);
            addEdit.setText("");
            ToolKit.hideKeyboard(addEdit);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Enlarges the focused button by 5% over 200 ms and returns it to normal size when
            // focus leaves.
            v.animate().scaleY(1.05f).scaleX(1.05f).setDuration(200).start();
        } else {
            v.animate().scaleY(1.0f).scaleX(1.0f).setDuration(200).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                addRelative();
                break;
            case R.id.cancelBtn:
                dismissAddPop();
                break;
        }
    }


    private void addRelative() {
        HashMap<String, String> addRelativeParams = new HashMap<>();
        addRelativeParams.put("phone_number", addEdit.getText().toString().trim());
        // String.valueOf turns a null group into the text "null".
        addRelativeParams.put("group_name_update", String.valueOf(groupname));
        addRelativeParams.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        new AddRelativeController().AddRelative(new AddRelativeUpdateView(), addRelativeParams);
    }

    /**
     * Reply handler: every outcome closes the popup, but only success and failure show the
     * server's message.
     */
    private class AddRelativeUpdateView implements BaseController.UpdateViewCallBack {

        @Override
        public void onExecuteSuccess(JSONObject s) {
            KLog.json(s.toString());
            dismissAddPop();
            ToastUtils.show(mContext, JSONUtils.getString(s, Constants.MSG, null));
            // The list is read from the RELATIVE_BOOK array inside the OBJ object; if either is
            // missing nothing is stored, though the popup has already closed and the message has
            // been shown.
            JSONObject obj = JSONUtils.getJSONObject(s, Constants.OBJ, null);
            if (obj != null) {
                JSONArray result = JSONUtils.getJSONArray(obj, Constants.RELATIVE_BOOK, null);
                if (result != null) {
                    ArrayList<RelativeEntity> relativeEntities = (ArrayList<RelativeEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<RelativeEntity>>() {
                    }.getType());
                    // After the relatives are stored, each one's qid and name are handed to the
                    // call-record table.
                    TableRelativeBook.addRelatives(relativeEntities);
                    for (RelativeEntity relativeEntity : relativeEntities) {
                        TableCallRecord.updateCallRecord(relativeEntity.getRelative_qid(), relativeEntity.getRelative_name());
                    }
                }
            }
        }

        @Override
        public void onExecuteFailure(JSONObject s) {
            KLog.json(s.toString());
            ToastUtils.show(mContext, JSONUtils.getString(s, Constants.MSG, null));
            dismissAddPop();
        }

        @Override
        public void onExecuteError(VolleyError volleyError) {
            // A network error closes the popup without any message.
            dismissAddPop();
        }
    }
}
