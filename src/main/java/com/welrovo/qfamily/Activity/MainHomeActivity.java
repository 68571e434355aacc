/*
 * Hosts a home screen with nine radio-button tabs that swap a fragment into one container, plus a
 * service button that starts a call. Tabs are chosen by focus rather than by click. onFocusChange
 * reads the focused button's tag as an index, selectFragmentOfIndex creates or reuses the fragment
 * in that slot and stores it in mContent, and switchContent commits it. One second after creation,
 * a handler checks for an app update (unless the service company check matches) and loads the
 * relative book. onDestroy closes the update dialog and cancels outstanding HTTP requests.
 */
package com.welrovo.qfamily.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.CheckUpdateController;
import com.welrovo.qfamily.Fragment.CallRecordFragment;
import com.welrovo.qfamily.Fragment.DoctorFragment;
import com.welrovo.qfamily.Fragment.HealthFragment;
import com.welrovo.qfamily.Fragment.LaywerFragment;
import com.welrovo.qfamily.Fragment.MarketFragment;
import com.welrovo.qfamily.Fragment.MoreFragment;
import com.welrovo.qfamily.Fragment.RelativeBookFragment;
import com.welrovo.qfamily.Fragment.RelativeFragment;
import com.welrovo.qfamily.Fragment.ResidenceFragment;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.HttpUtils;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.UpdateManager;
import com.welrovo.qfamily.db.RelativeBookLoader;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;

import java.util.HashMap;

import org.json.JSONObject;

public class MainHomeActivity extends BaseActivity implements View.OnFocusChangeListener {
    //title_info
    @Bind(R.id.title_phone_number)
    TextView titlePhoneNumber;
    //main_tab;
    @Bind(R.id.recordBtn)
    RadioButton recordBtn;
    @Bind(R.id.relativeBtn)
    RadioButton relativeBtn;
    @Bind(R.id.healthBtn)
    RadioButton healthBtn;
    @Bind(R.id.doctorBtn)
    RadioButton doctorBtn;
    @Bind(R.id.marketBtn)
    RadioButton marketBtn;
    @Bind(R.id.laywerBtn)
    RadioButton laywerBtn;
    @Bind(R.id.residenceBtn)
    RadioButton residenceBtn;
    @Bind(R.id.relativebookBtn)
    RadioButton relativebookBtn;
    @Bind(R.id.moreBtn)
    RadioButton moreBtn;
    @Bind(R.id.group)
    RadioGroup group;

    /**
     * The fragment most recently picked by selectFragmentOfIndex. switchContent always shows this
     * one, so the two must be called in that order.
     */
    private Fragment mContent;
    /**
     * One cached fragment per tab, indexed by the button tag 0 to 8. A slot is filled on first
     * selection and reused afterwards, so each tab keeps the same fragment instance.
     */
    private Fragment[] fragments = new Fragment[9];
    /**
     * Records whether the last focus loss moved focus to another button of the group. It starts
     * true so that a focus gain inside the group selects a tab normally. When it is false, a focus
     * gain means focus arrived from outside the group.
     */
    private boolean focusMovedWithinGroup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Delays message 0 by 1000 ms so the update check and the relative book load start after
        // the screen is up. The handler ignores the message content.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The handler is created in a field initializer on the UI thread, so it delivers on the main
     * looper, and runOnUiThread runs the body right away.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The update check is skipped for one specific service company; the relative
                    // book is loaded in every case.
                    if (!ConfigOfApplication.isServiceCompany("CMCC")) {
                        checkUpgrade();
                    }
                    RelativeBookLoader.getInstance().loaderRelativeBook();
                }
            });
        }
    };

    private void checkUpgrade() {
        // The request carries the terminal flag and the relative's qid, sent under the key
        // phone_number.
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.TERMINAL_FLAG, ConfigOfApplication.getTerminalFlag());
        params.put("phone_number", AppRunningInfo.getRelativeQid());
        CheckUpdateController checkUpdateController = new CheckUpdateController();
        checkUpdateController.CheckUpdate(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject mResult) {
                KLog.json(mResult.toString());
                // Only a success reply holding an object under Constants.OBJ is passed on,
                // flattened to a key/value map, to UpdateManager along with this activity. A reply
                // without that object, a failure or a network error causes no update prompt.
                JSONObject invertMap = JSONUtils.getJSONObject(mResult, Constants.OBJ, null);
                if (invertMap != null) {
                    UpdateManager.getInstance().setUpdateData(JSONUtils.parseKeyAndValueToMap(invertMap), MainHomeActivity.this);
                }
            }

            @Override
            public void onExecuteFailure(JSONObject mResult) {
                KLog.json(mResult.toString());
            }

            @Override
            public void onExecuteError(VolleyError mError) {
            }
        }, params);
    }

    private void initView() {
        // Focus is requested before the listeners are attached, so this first focus gain does not
        // select a tab by itself.
        recordBtn.requestFocus();
        recordBtn.setOnFocusChangeListener(this);
        relativeBtn.setOnFocusChangeListener(this);
        healthBtn.setOnFocusChangeListener(this);
        doctorBtn.setOnFocusChangeListener(this);
        marketBtn.setOnFocusChangeListener(this);
        laywerBtn.setOnFocusChangeListener(this);
        residenceBtn.setOnFocusChangeListener(this);
        relativebookBtn.setOnFocusChangeListener(this);
        moreBtn.setOnFocusChangeListener(this);

        // For this service company, the health tab is made visible and focused. With the listeners
        // now attached, this focus move can select the health tab through onFocusChange.
        if (ConfigOfApplication.isServiceCompany("CMCC")) {
            healthBtn.setVisibility(View.VISIBLE);
            healthBtn.requestFocus();

        }
        // The screen falls back to index 0, the call record tab, only when no focus change has
        // picked a fragment yet.
        if (mContent == null) {
            selectFragmentOfIndex(0);
            switchContent();
        }
        titlePhoneNumber.setText(AppRunningInfo.getRelativeQid());
    }

    /**
     * position must lie in 0 to 8, since a larger value throws on the array access. Repeated calls
     * with the same index return the same fragment instance.
     */
    public void selectFragmentOfIndex(int position) {
        if (fragments[position] == null) {
            switch (position) {
                case 0:
                    fragments[position] = new CallRecordFragment();
                    break;
                case 1:
                    fragments[position] = new RelativeFragment();
                    break;
                case 2:
                    fragments[position] = new HealthFragment();
                    break;
                case 3:
                    fragments[position] = new DoctorFragment();
                    break;
                case 4:
                    fragments[position] = new MarketFragment();
                    break;
                case 5:
                    fragments[position] = new LaywerFragment();
                    break;
                case 6:
                    fragments[position] = new ResidenceFragment();
                    break;
                case 7:
                    fragments[position] = new RelativeBookFragment();
                    break;
                case 8:
                    fragments[position] = new MoreFragment();
                    break;
            }
        }
        mContent = fragments[position];
    }

    public void switchContent() {
        // replace removes whatever fragment is in fragment_layout and adds mContent.
        // commitAllowingStateLoss lets the switch happen even after the activity state was saved,
        // but that switch may then be lost if the state is later restored.
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.fragment_layout, mContent).commitAllowingStateLoss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On focus loss the button shrinks to the 38px text size, then the group's children are
        // scanned. If another child already holds focus, the move stayed inside the group;
        // otherwise focus has left it.
        if (!hasFocus) {
            ((RadioButton) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xin_38px));
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isFocused()) {
                    focusMovedWithinGroup = true;
                    return;
                }
            }
            focusMovedWithinGroup = false;
        } else {
            // Focus came back from outside the group, so it is sent to the checked button instead
            // of the one that received it. That requestFocus runs this listener again, and that
            // pass takes the inside-group branch. For example, if focus returns to moreBtn while
            // doctorBtn is checked, doctorBtn regains focus and gets the 44px size.
            if (!focusMovedWithinGroup) {
                findViewById(group.getCheckedRadioButtonId()).requestFocus();
                ((RadioButton) findViewById(group.getCheckedRadioButtonId())).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xin_44px));
            } else {
                switch (v.getId()) {
                    case R.id.recordBtn:
                    case R.id.relativeBtn:
                    case R.id.healthBtn:
                    case R.id.doctorBtn:
                    case R.id.marketBtn:
                    case R.id.laywerBtn:
                    case R.id.residenceBtn:
                    case R.id.relativebookBtn:
                    case R.id.moreBtn:
                        // Each tab's tag must be a decimal string from 0 to 8 that matches its
                        // fragment slot. Integer.valueOf throws on any other text.
                        selectFragmentOfIndex(Integer.valueOf(String.valueOf(v.getTag())));
                        switchContent();
                        break;
                }
                ((RadioButton) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xin_44px));
                ((RadioButton) v).setChecked(true);
            }
        }
    }

    /**
     * Reads the service entries for flag from the relative book table into a RelativeInfo. Each
     * row overwrites the previous object, so the result is the last row the cursor yields, or null
     * when there are none. The cursor is closed before returning.
     */
    private RelativeInfo getServiceRelativeInfo(int flag) {
        RelativeInfo relativeInfo = null;
        Cursor cursor = TableRelativeBook.getServiceByFlag(flag);
        while (cursor.moveToNext()) {
            relativeInfo = new RelativeInfo();
            long id = cursor.getLong(cursor.getColumnIndex("relative_id"));
            relativeInfo.setRelativeId(id);
            String name = cursor.getString(cursor.getColumnIndex("relative_name"));
            relativeInfo.setRelativeName(name);
            String qid = cursor.getString(cursor.getColumnIndex("relative_qid"));
            relativeInfo.setRelativeQid(qid);
            int flags = cursor.getInt(cursor.getColumnIndex("flags"));
            relativeInfo.setFlags(flags);
            char flp = cursor.getString(cursor.getColumnIndex("first_letter")).charAt(0);
            relativeInfo.setfLetter(flp);
            String type = cursor.getString(cursor.getColumnIndex("relative_type"));
            relativeInfo.setRelativeType(type);
            String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            relativeInfo.setGroupname(groupName);
        }
        cursor.close();
        return relativeInfo;
    }

    @Override
    protected void onDestroy() {
        // Closes any update dialog shown for this activity and cancels pending HTTP requests
        // before the base class tears down.
        UpdateManager.getInstance().dismissUpdateDialog();
        HttpUtils.cancelAll();
        super.onDestroy();
    }

    @OnClick({R.id.recordBtn, R.id.relativeBtn, R.id.healthBtn, R.id.doctorBtn, R.id.marketBtn, R.id.laywerBtn,
            R.id.residenceBtn, R.id.relativebookBtn, R.id.moreBtn, R.id.serviceBtn})
    public void onClick(View view) {
        // The tab buttons also reach here but have no case, because their tabs are switched by
        // focus. Only serviceBtn acts: it calls the entry found by FLAG_IS_CS_CLERK, or shows a
        // short toast when the relative book has none.
        switch (view.getId()) {
            case R.id.serviceBtn:
                RelativeInfo relativeInfo = getServiceRelativeInfo(MessageKeys.FLAG_IS_CS_CLERK);
                if (relativeInfo != null) {
                    CallOutActivity.startCallOutgoing(relativeInfo, String.valueOf(1), 0);
                } else {
                    ToastUtils.show(this, "暂时无法使用", Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
