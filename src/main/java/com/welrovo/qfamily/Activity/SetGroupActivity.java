/*
 * Lets the user choose which of five fixed groups a relative belongs to, then sends that choice to
 * the server. initView pairs each checkbox with the group name at the same position and ticks the
 * boxes named in the comma-separated "group_name" intent extra. The OK button builds a
 * comma-joined list of the ticked checkbox labels and sends it, with the relative's identifiers
 * from the intent, through ModifyRelativeController. A progress dialog stays up until one of the
 * three callbacks closes it. Only a successful response writes the returned relatives to the local
 * tables and closes the screen.
 */
package com.welrovo.qfamily.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.ModifyRelativeController;
import com.welrovo.qfamily.Entity.RelativeEntity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableRelativeBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetGroupActivity extends BaseActivity {

    @BindView(R.id.bu_fenzu01_btn)
    CheckBox buFenzu01Btn;
    @BindView(R.id.bu_fenzu02_btn)
    CheckBox buFenzu02Btn;
    @BindView(R.id.bu_fenzu03_btn)
    CheckBox buFenzu03Btn;
    @BindView(R.id.bu_fenzu04_btn)
    CheckBox buFenzu04Btn;
    @BindView(R.id.bu_fenzu05_btn)
    CheckBox buFenzu05Btn;
    private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Position-aligned with checkBoxes: the name at index i belongs to the box added i-th in
     * initView.
     */
    private String[] groupNames = {"亲情交流", "我的医生", "我的超市", "我的律师", "我的医院"};
    /**
     * Maps a group name to its CheckBox; the values are typed Object, so lookups must cast.
     */
    private HashMap<String, Object> groupList = new HashMap<String, Object>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group);
        ButterKnife.bind(this);
        initView();
    }

    private void initView()
    {
        // The order of these adds sets the pairing with groupNames, so reordering either one moves
        // names onto different boxes.
        checkBoxes.add(buFenzu01Btn);
        checkBoxes.add(buFenzu02Btn);
        checkBoxes.add(buFenzu03Btn);
        checkBoxes.add(buFenzu04Btn);
        checkBoxes.add(buFenzu05Btn);
        // The bound is the box count (5), so every box needs a matching entry in groupNames or the
        // lookup throws ArrayIndexOutOfBoundsException.
        for(int i = 0;i < checkBoxes.size();i++)
        {
            groupList.put(groupNames[i],checkBoxes.get(i));
        }
        Intent intent = getIntent();
        // The extra must be present, because refreshGroupCheckBox calls length() on it straight
        // away.
        String groups = intent.getStringExtra("group_name");
        refreshGroupCheckBox(groups);
    }

    private void refreshGroupCheckBox(String groups)
    {
        // For "我的医生,我的超市" the split gives two names, which tick the second and third boxes.
        // Unknown names find no box and are skipped. A non-empty value only ticks boxes and never
        // unticks the others. An empty value clears all five.
        if(groups.length() > 0) {
            String[] group_names = groups.split(",");
            if (group_names.length > 0) {
                for (String group : group_names) {
                    CheckBox cb = (CheckBox)groupList.get(group);
                    if(cb != null) {
                        cb.setChecked(true);
                    }
                }
            }
        }
        else
        {
            for(CheckBox cb : checkBoxes)
            {
                cb.setChecked(false);
            }
        }
    }
    /**
     * If the first and third boxes are ticked, the builder holds "A,C," and the trailing comma is
     * then dropped to give "A,C". If no box is ticked, an empty string is sent.
     */
    private void setGroup() {
        StringBuilder groups_update = new StringBuilder();
        for(CheckBox cb : checkBoxes)
        {
            if(cb.isChecked())
            {
                groups_update.append(cb.getText());
                groups_update.append(",");
            }
        }
        // Without this guard an empty builder would call deleteCharAt(-1) and throw.
        if(groups_update.length() > 0) {
            groups_update.deleteCharAt(groups_update.length() - 1);
        }
        KLog.i(groups_update);
        HashMap<String,String> params = new HashMap<String,String>();
        // The relative's qid is sent as the phone number, and the nickname comes from the
        // "relative_name" extra.
        params.put("phone_number",getIntent().getStringExtra("relative_qid"));
        params.put(Constants.RELATIVE_ID_FOR_SEND,AppRunningInfo.getRelativeId());
        params.put("relative_nickname",getIntent().getStringExtra("relative_name"));
        params.put("group_name_update",String.valueOf(groups_update));
        showProgressDialog("请稍候");
        new ModifyRelativeController().ModifyRelative(new ModifyRelativeUpdateView(),params);
    }
    /**
     * Cancel closes the screen without sending anything.
     */
    @OnClick({R.id.bu_quxiao_btn, R.id.bu_ok_btn})
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.bu_quxiao_btn:
                finish();
                break;
            case R.id.bu_ok_btn:
                setGroup();
                break;
            default:
                break;

        }
    }

    private class ModifyRelativeUpdateView implements BaseController.UpdateViewCallBack {

        @Override
        public void onExecuteSuccess(JSONObject result) {
            dismissProgressDialog();
            KLog.json(result.toString());
            ToastUtils.show(SetGroupActivity.this, JSONUtils.getString(result, Constants.MSG, null));
            JSONObject dataObj = JSONUtils.getJSONObject(result, Constants.OBJ, null);
            if (null != dataObj) {
                JSONArray relativeBook = JSONUtils.getJSONArray(dataObj, Constants.RELATIVE_BOOK, null);
                if (relativeBook != null) {
                    // The relatives are stored first, then each call record is updated with that
                    // relative's name.
                    ArrayList<RelativeEntity> list = (ArrayList<RelativeEntity>) GsonUtil.jsonToList(relativeBook.toString(), new TypeToken<List<RelativeEntity>>() {
                    }.getType());
                    //更新联系人表
                    TableRelativeBook.addRelatives(list);
                    //更新通话记录
                    for(RelativeEntity relativeEntity : list)
                    {
                        TableCallRecord.updateCallRecord(relativeEntity.getRelative_qid(),relativeEntity.getRelative_name());
                    }
                }
            }
            // The screen closes after any success response, even one with no relative book.
            finish();
        }

        @Override
        public void onExecuteFailure(JSONObject result) {
            dismissProgressDialog();
            KLog.json(result.toString());
            ToastUtils.show(SetGroupActivity.this, JSONUtils.getString(result, Constants.MSG, null));
        }

        @Override
        public void onExecuteError(VolleyError error) {
            dismissProgressDialog();
        }
    }
}
