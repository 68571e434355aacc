/*
 * Shows the calls made with one contact. The contact comes from the launching intent and fills the
 * header, and the record's detail entries fill a grid. Buttons either start an outgoing call
 * through CallOutActivity or delete the record and close the screen. The activity registers with
 * DBHelper in onCreate and unregisters in onDestroy, and while registered, a reported change to
 * the CallRecord or CallRecordDetail table reloads the grid through refresh.
 */
package com.welrovo.qfamily.Activity;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.socks.library.KLog;
import com.welrovo.qfamily.Adapter.CallRecordDetailAdapter;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.db.TableRelativeBook;

import java.util.ArrayList;
import java.util.List;

public class CallRecordDetailActivity extends BaseActivity implements DBHelper.DBTableDataChangedListener {

    @Bind(R.id.title_phone_number)
    TextView titlePhoneNumber;
    @Bind(R.id.call_record_avatar)
    RoundImageView callRecordAvatar;
    @Bind(R.id.d_name)
    TextView dName;
    @Bind(R.id.d_phone_number)
    TextView dPhoneNumber;
    @Bind(R.id.call_record_gridView)
    GridView callRecordGridView;
    @Bind(R.id.phone_tip)
    TextView phoneTip;
    @Bind(R.id.phone_call_btn)
    Button phoneCallBtn;
    @Bind(R.id.tv_call_btn)
    Button tvCallBtn;
    @Bind(R.id.pc_call_btn)
    Button pcCallBtn;
    @Bind(R.id.call_btn)
    Button callBtn;
    @Bind(R.id.tv_back_btn)
    Button tvBackBtn;


    private RelativeInfo relativeInfo;
    private Long callRecordId;
    /**
     * There is one list instance for the activity's lifetime, and refresh clears and refills it
     * rather than replacing it.
     */
    private List<CallRecordDetail> callRecordDetailList = new ArrayList<>();
    private CallRecordDetailAdapter callRecordDetailAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record_detail);
        ButterKnife.bind(this);
        // Registering before iniView means onDestroy still removes the listener even when iniView
        // calls finish.
        DBHelper.getInstance().addListener(this);
        iniView();
    }

    private void iniView() {
        titlePhoneNumber.setText(AppRunningInfo.getRelativeQid());
        // The intent must carry extras, because getExtras is dereferenced directly; a missing
        // relative_info entry yields null and ends the activity below.
        relativeInfo = (RelativeInfo) getIntent().getExtras().get("relative_info");
        callRecordId = getIntent().getLongExtra("CallRecordId", 0);
        // finish only schedules closing, so the selector setup and refresh after this block still
        // run when the activity is finishing.
        if (relativeInfo == null || callRecordId == 0) {
            finish();
        } else {
            AvatarManager.setAvatar(callRecordAvatar, relativeInfo.getRelativeQid(), getResources().getDrawable(R.drawable.avatar_default));
            dName.setText(relativeInfo.getRelativeName());
            dPhoneNumber.setText(relativeInfo.getRelativeQid());

            // Groups only get the single call button; doctor and lawyer groups show their description
            if (RelativeInfo.hasFlag(MessageKeys.FLAG_IS_GROUP, relativeInfo.getFlags())) {
                pcCallBtn.setVisibility(View.GONE);
                tvCallBtn.setVisibility(View.GONE);
                phoneCallBtn.setVisibility(View.GONE);
                callBtn.setVisibility(View.VISIBLE);
                // With the other buttons gone, focus starts on the call button, and moving right
                // from the back button reaches it.
                callBtn.requestFocus();
                tvBackBtn.setNextFocusRightId(R.id.call_btn);
                phoneTip.setText("说明");

                Cursor mCursor = TableRelativeBook.getRelativeByRelativeId(String.valueOf(relativeInfo.getRelativeId()));
                // Only the first returned row is checked, and an empty cursor leaves the Qid set
                // above in place.
                if (mCursor.moveToNext()&&(StringUtils.isEquals(mCursor.getString(mCursor.getColumnIndex("group_name")),"我的医生")
                        ||StringUtils.isEquals(mCursor.getString(mCursor.getColumnIndex("group_name")), "我的律师"))){
                    dPhoneNumber.setText(mCursor.getString(mCursor.getColumnIndex("description")));
                }
                mCursor.close();
            }
        }

        // A ColorDrawable with colour 0 is fully transparent, so grid items show no selection
        // highlight.
        callRecordGridView.setSelector(new ColorDrawable(0));
        refresh();
    }

    private void refresh() {
        KLog.i();
        callRecordDetailList.clear();
        // The Long id passes through its string form into an Integer, so 42L becomes "42" and then
        // 42; an id beyond the int range makes Integer.valueOf throw NumberFormatException.
        callRecordDetailList.addAll(TableCallRecordDetail.listCallRecordDetail(Integer.valueOf(String.valueOf(callRecordId))));
        callRecordDetailAdapter = new CallRecordDetailAdapter(this, callRecordDetailList);
        callRecordGridView.setAdapter(callRecordDetailAdapter);
        callRecordDetailAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_back_btn, R.id.phone_call_btn, R.id.tv_call_btn, R.id.pc_call_btn, R.id.delete_call_record_btn, R.id.call_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_btn:
                finish();
                break;
            case R.id.call_btn:
            case R.id.phone_call_btn:
            case R.id.tv_call_btn:
            case R.id.pc_call_btn:
                // Each call button needs a numeric tag, which is read as text and parsed into the
                // integer passed as the third argument; a button with no tag makes
                // getTag().toString() throw.
                CallOutActivity.startCallOutgoing(relativeInfo, "1", Integer.valueOf(view.getTag().toString()));
                break;
            case R.id.delete_call_record_btn:
                // The record is removed by its id together with the contact's Qid, and then the
                // screen closes.
                TableCallRecord.deleteCallRecord(callRecordId, relativeInfo.getRelativeQid());
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        DBHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public String[] getListeningTables() {
        // Only changes to these two tables, matched by name, trigger onDBTableDataChanged.
        return new String[]{"CallRecord", "CallRecordDetail"};
    }

    @Override
    public void onDBTableDataChanged(String tableName) {
        KLog.i();
        // Any reported change rebuilds the whole grid, whichever of the two tables changed.
        refresh();
    }
}
