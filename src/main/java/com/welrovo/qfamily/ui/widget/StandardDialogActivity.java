/*
 * Shows one of several D-pad-driven dialogs in an activity, picked by the integer dialog id in the
 * launching Intent; init builds the layout, sets the texts and wires that dialog's listeners. Each
 * way out (a button, the Back key, or a one-minute timeout posted to the handler) ends in a send
 * method that posts a reply map through sendMessage, and then finishes. The fields grade,
 * binding_box_type, relative_Qid, evaluate_id and mServerMessage are filled by init and by the
 * radio and focus listeners, and are read when a reply is built. An explicit reply cancels its
 * pending timeout so that the timeout cannot send a second reply.
 */
package com.welrovo.qfamily.ui.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog形态的透明Activity<br>
 * 扩展了AlertDialog的功能<br>
 * 
 */
public class StandardDialogActivity extends AbstractStandardActivity
        implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /*--- Intent变量的键值---*/
    private static final String KEY_DIALOG_ID = "dialog_id";
    /**
     * evaluate_id is read only for the service-grade dialog, relative_qid for the binding and
     * import dialogs, and the serialized ServerMessage for the import and version-update dialogs.
     */
    private static final String KEY_EVALUATE_ID = "evaluate_id";
    private static final String KEY_RELATIVE_QID = "relative_qid";
    private static final String KEY_MESSAGE_SERVER_MESSAGE = "ServerMessage";

    // 对话框标识
    /** ID:是否启用移动数据 */
    public static final int DIALOG_ID_ENABLE_MOBILE_DATA = 1;
    /** ID:服务评价 */
    public static final int DIALOG_ID_GRADE_SERVICE = 2;
    /** ID:绑定时确认 */
    public static final int DIALOG_ID_BINDING_BOX = 3;
    /** ID:导入亲友 */
    public static final int DIALOG_ID_IMPORT_RELATIVE = 4;
    /** ID:绑定后七天内提醒 */
    public static final int DIALOG_ID_GUARDIAN_SEVENDAY = 5;
    /** ID:绑定后首次到期提醒 */
    public static final int DIALOG_ID_GUARDIAN_TIMEOUT = 6;
    /** ID:用户服务评价 */
    public static final int DIALOG_ID_GUARDIAN_GRADE = 7;
    /** ID:会员到期提示 */
    public static final int DIALOG_ID_OPEN_VIP = 8;
    /** ID:重启提醒 */
    public static final int DIALOG_ID_POWER_RESTART = 9;
    /** ID:更新提醒 */
    public static final int DIALOG_ID_VERSION_UPDATE = 10;

    // 服务评价列表
    private static final int BAD = 0;
    private static final int GOOD = 1;
    private static final int BEST = 2;

    /**
     * Current grade, read whenever a grade reply is sent; it starts at GOOD, init raises it to
     * BEST for the guardian-grade dialog, the radio group changes it, and timeouts, Back and the
     * guardian Cancel button force it to GOOD before sending.
     */
    private int grade = GOOD;
    /**
     * Binding type sent with an accepted binding: "0" while rb1 (long-term text) was last focused,
     * "1" for rb2 (temporary text).
     */
    private static final String BINDING_BOX_TYPE_1 = "0";
    private static final String BINDING_BOX_TYPE_2 = "1";

    // 服务评价、绑定、导入亲友允许超时
    private static final int SEND_GRADE_SERVICE_TIME_OUT = 1;
    /**
     * The what codes of the one-minute handler messages; each dialog posts and removes only its
     * own code.
     */
    private static final int BINDING_BOX_TIME_OUT = 2;
    private static final int IMPORT_RELATIVE_TIME_OUT = 3;
    /**
     * Radio button of the binding dialog that last took focus; init sets it to rb1 so that Up has
     * a target before any focus change, and the key listener casts it to RadioButton.
     */
    View checkedView;
    private Button okButton;
    private Button cancelButton;

    /**
     * Dialog id from the Intent; 0 or any unknown value falls into the guardian branch of init,
     * whose buttons then only finish.
     */
    private int mDialogId;
    private String evaluate_id;
    private String relative_Qid;
    private ServerMessage mServerMessage;

    private String binding_box_type = BINDING_BOX_TYPE_1;
    /**
     * Attached to the binding dialog's radio group and to both buttons: Up returns focus to the
     * last focused radio button and checks it again, Down jumps to OK; both keys are consumed and
     * other keys pass on.
     */
    private View.OnKeyListener bindingboxOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                ((RadioButton) checkedView).requestFocus();
                ((RadioButton) checkedView).setChecked(true);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (okButton != null) {
                    okButton.requestFocus();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by both buttons of the seven-day, timeout and guardian-grade dialogs and of unknown
     * ids. OK on seven-day or timeout sends the open request, OK on guardian-grade sends the
     * chosen grade, Cancel on guardian-grade sends GOOD, and every click finishes.
     */
    private View.OnClickListener guardianListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResourceManager.getId("positiveButton")) {
                switch (mDialogId) {
                    case DIALOG_ID_GUARDIAN_SEVENDAY:
                    case DIALOG_ID_GUARDIAN_TIMEOUT:
                        sendGuardianOpen();
                        break;
                    case DIALOG_ID_GUARDIAN_GRADE:// 用户服务评价
                        sendGuardianGradeService();
                    default:
                        break;
                }
            } else if (id == ResourceManager.getId("negativeButton")) {
                if (mDialogId == DIALOG_ID_GUARDIAN_GRADE) {
                    grade = GOOD;
                    sendGuardianGradeService();
                }
            }
            finish();
        }
    };

    /**
     * OK turns mobile data on and Cancel turns it off through the background service; the no-tip
     * check box is saved separately in onCheckedChanged.
     */
    private View.OnClickListener enableMobileDataListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResourceManager.getId("positiveButton")) {
                BackgroundService.getService().setMobileDataEnable(true);
            } else if (id == ResourceManager.getId("negativeButton")) {
                BackgroundService.getService().setMobileDataEnable(false);
            }
            removeGradeServiceMessages();
            finish();
        }
    };

    /**
     * OK starts the activity class returned by UiKit.getClassOfRenewActivity in a new task; both
     * buttons close this dialog.
     */
    private View.OnClickListener openToVipListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResourceManager.getId("positiveButton")) {
                Intent mIntent = new Intent();
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setClass(StandardDialogActivity.this, UiKit.getClassOfRenewActivity());
                startActivity(mIntent);
            }
            finish();
        }
    };

    /**
     * OK on the service-grade dialog does not send yet: it swaps in a confirmation dialog and
     * restarts the one-minute timeout, so an unanswered confirmation still sends GOOD. Cancel
     * closes without sending anything.
     */
    private View.OnClickListener gradeForServiceListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResourceManager.getId("positiveButton")) {
                dismissCurrentDialog();
                mDialog = UiKit.showDialog(StandardDialogActivity.this, null,
                        getResources().getString(ResourceManager.getString("resure_grade")),
                        ResourceManager.getString("action"), positiveListener, negativeListener,
                        null);
                removeGradeServiceMessages();
                handler.sendEmptyMessageDelayed(SEND_GRADE_SERVICE_TIME_OUT, 60000);// 1min
            } else {
                removeGradeServiceMessages();
                finish();
            }
        }
    };

    /**
     * Confirmation accepted: sends the grade picked on the radio group, then cancels the timeout
     * so it cannot send again.
     */
    private DialogInterface.OnClickListener positiveListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendGradeService();
                    removeGradeServiceMessages();
                    finish();
                }
            };

    /**
     * Confirmation declined: closes with no grade reply at all.
     */
    private DialogInterface.OnClickListener negativeListener =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeGradeServiceMessages();
                    finish();
                }
            };

    /**
     * Binding reply: OK sends state 1 with the binding type and then code 96 with an empty map,
     * Cancel sends state 0; the timeout is removed first so it cannot fire afterwards.
     */
    private View.OnClickListener agreeBindingBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            removeBindingBoxMessages();
            int id = view.getId();
            if (id == ResourceManager.getId("positiveButton")) {
                sendAgreeBindingBox(1);
                ServerOfQFamily.sendMessage(96, new HashMap<String, Object>());
            } else if (id == ResourceManager.getId("negativeButton")) {
                sendAgreeBindingBox(0);
            }
            finish();
        }
    };

    /**
     * Import reply: OK sends state 1 and Cancel sends state 0, after the timeout has been removed.
     */
    private View.OnClickListener agreeImportRelativesListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            removeImportRelativesMessages();
            int id = view.getId();
            if (id == ResourceManager.getId("positiveButton")) {
                sendAgreeImportRelatives(1);
            } else if (id == ResourceManager.getId("negativeButton")) {
                sendAgreeImportRelatives(0);
            }
            finish();
        }
    };

    /**
     * Receives the one-minute timeouts posted by init and gradeForServiceListener and answers with
     * the default: GOOD for a grade, state 0 for binding or import. Any message, whatever its
     * code, closes the activity.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEND_GRADE_SERVICE_TIME_OUT) {
                grade = GOOD;
                sendGradeService();
            } else if (msg.what == BINDING_BOX_TIME_OUT) {
                sendAgreeBindingBox(0);
            } else if (msg.what == IMPORT_RELATIVE_TIME_OUT) {
                sendAgreeImportRelatives(0);
            }
            finish();
        }
    };

    /***********************************************************************************************
     * 初始化 Activity By Intent
     ***********************************************************************************************/

    @Override
    protected void init() {
        // Each branch below sets the texts and listeners for one dialog id; the grade, binding and
        // import branches also post a one-minute default reply.
        Intent intent = getIntent();
        mDialogId = intent.getIntExtra(KEY_DIALOG_ID, 0);
        // The binding dialog uses a second layout that also holds the hint TextView "view"; the
        // update dialog sets no content view and hands its data to UiKit.checkUpdate.
        if (DIALOG_ID_BINDING_BOX == mDialogId) {
            setContentView(ResourceManager.getLayout("os_alert_dialog_layout2_diy"));
        } else if (DIALOG_ID_VERSION_UPDATE != mDialogId) {
            setContentView(ResourceManager.getLayout("os_alert_dialog_layout_diy"));
        }
        TextView title = null;
        TextView message = null;
        LinearLayout content = null;
        // For the update dialog, title, message, the buttons and content stay null, which is why
        // onKeyDown tests okButton for null.
        if (DIALOG_ID_VERSION_UPDATE != mDialogId) {
            title = (TextView) findViewById(ResourceManager.getId("title"));
            title.setText(ResourceManager.getString("action"));
            message = (TextView) findViewById(ResourceManager.getId("message"));
            okButton = (Button) findViewById(ResourceManager.getId("positiveButton"));
            okButton.setText(ResourceManager.getString("ok"));
            // OK takes the initial focus, so a D-pad user starts on the confirm action.
            okButton.requestFocus();
            cancelButton = (Button) findViewById(ResourceManager.getId("negativeButton"));
            cancelButton.setText(ResourceManager.getString("cancel"));
            content = (LinearLayout) findViewById(ResourceManager.getId("content"));
        }
        // Mobile-data dialog: adds a check box under the message, and toggling it updates the
        // saved config at once.
        if (DIALOG_ID_ENABLE_MOBILE_DATA == mDialogId) {// 是否启用移动数据
            message.setText(ResourceManager.getString("enable_mobile_data"));
            okButton.setOnClickListener(enableMobileDataListener);
            cancelButton.setOnClickListener(enableMobileDataListener);
            View view = LayoutInflater.from(this).inflate(
                    ResourceManager.getLayout("os_alert_dialog_layout_enable_mobile_data"), null);
            content.addView(view);
            CheckBox cb = (CheckBox) view.findViewById(ResourceManager.getId("check_box"));
            cb.setOnCheckedChangeListener(this);
        } else if (DIALOG_ID_GRADE_SERVICE == mDialogId) {// 服务评价
            evaluate_id = intent.getStringExtra(KEY_EVALUATE_ID);
            message.setText(ResourceManager.getString("grade_for_service"));
            okButton.setOnClickListener(gradeForServiceListener);
            cancelButton.setOnClickListener(gradeForServiceListener);
            View view = LayoutInflater.from(this).inflate(
                    ResourceManager.getLayout("os_alert_dialog_layout_grade_service"), null);
            content.addView(view);
            RadioGroup group = (RadioGroup) view.findViewById(ResourceManager.getId("radiogroup"));
            group.setOnCheckedChangeListener(this);
            // A stale grade timeout is removed before a new one is posted, so only one default
            // reply can be pending.
            removeGradeServiceMessages();
            handler.sendEmptyMessageDelayed(SEND_GRADE_SERVICE_TIME_OUT, 60000);// 1min
        } else if (DIALOG_ID_BINDING_BOX == mDialogId) {// 绑定时确认
            relative_Qid = intent.getStringExtra(KEY_RELATIVE_QID);
            title.setText(getResources().getString(ResourceManager.getString("agree_binding_box"),
                    ToolKit.getPhoneNumber(relative_Qid)));
            // 隐藏message
            message.setVisibility(View.GONE);
            // 加上一行字
            final TextView tv = (TextView) findViewById(ResourceManager.getId("view"));
            tv.setText(getResources().getText(ResourceManager.getString("long_term_binding")));
            View view = LayoutInflater.from(this).inflate(
                    ResourceManager.getLayout("os_alert_dialog_layout_binding_box"), null);
            content.addView(view);
            RadioGroup group = (RadioGroup) view.findViewById(ResourceManager.getId("radiogroup"));
            RadioButton rb1 = (RadioButton) view.findViewById(ResourceManager.getId("rb1"));
            RadioButton rb2 = (RadioButton) view.findViewById(ResourceManager.getId("rb2"));
            checkedView = rb1;
            tv.setVisibility(View.VISIBLE);// 设置一行文字
            group.setOnKeyListener(bindingboxOnKeyListener);
            // Focusing either radio button checks it and sets both binding_box_type and the hint
            // text, so the choice follows focus rather than clicks.
            rb1.setOnFocusChangeListener(bindingboxOnFocusChangeListener(tv));// 焦点事件
            rb2.setOnFocusChangeListener(bindingboxOnFocusChangeListener(tv));
            okButton.setOnClickListener(agreeBindingBoxListener);
            cancelButton.setOnClickListener(agreeBindingBoxListener);
            // The same key listener on the buttons lets Up move from OK or Cancel back to the
            // radio group.
            okButton.setOnKeyListener(bindingboxOnKeyListener);
            cancelButton.setOnKeyListener(bindingboxOnKeyListener);

            removeBindingBoxMessages();
            handler.sendEmptyMessageDelayed(BINDING_BOX_TIME_OUT, 60000);// 1min
        } else if (DIALOG_ID_IMPORT_RELATIVE == mDialogId) {// 导入亲友
            relative_Qid = intent.getStringExtra(KEY_RELATIVE_QID);
            int resid = ResourceManager.getString("agree_import_relative");
            // The import reply is built from this message's data, so it has to be set before the
            // timeout below is posted or any button is pressed.
            mServerMessage =
                    ServerMessage.createServerMessage(intent.getSerializableExtra(KEY_MESSAGE_SERVER_MESSAGE));
            message.setText(getResources().getString(resid, ToolKit.getPhoneNumber(relative_Qid)));// 填充message字符串
            okButton.setOnClickListener(agreeImportRelativesListener);
            cancelButton.setOnClickListener(agreeImportRelativesListener);
            removeImportRelativesMessages();
            handler.sendEmptyMessageDelayed(IMPORT_RELATIVE_TIME_OUT, 60000);// 1min

        } else if (DIALOG_ID_OPEN_VIP == mDialogId) {// 开通到期提示
            message.setText(ResourceManager.getString("vip_to_open_1"));
            okButton.setOnClickListener(openToVipListener);
            cancelButton.setOnClickListener(openToVipListener);
        } else if (DIALOG_ID_POWER_RESTART == mDialogId) {
            message.setText(ResourceManager.getString("power_restart"));
            cancelButton.setVisibility(View.GONE);
        } else if (DIALOG_ID_VERSION_UPDATE == mDialogId) {
            mServerMessage =
                    ServerMessage.createServerMessage(intent.getSerializableExtra(KEY_MESSAGE_SERVER_MESSAGE));
            Map<String, Object> data = mServerMessage.getData();
            // hasShowUpdate is static, so while any instance is alive a further update Intent does
            // not run checkUpdate again.
            if (!hasShowUpdate) {
                hasShowUpdate = true;
                UiKit.checkUpdate(this, data, true);
            }
        } else {// 绑定后服务时间提醒或用户服务评价
            if (DIALOG_ID_GUARDIAN_SEVENDAY == mDialogId) {
                message.setText(ResourceManager.getString("guardian_sevenday"));// 绑定后七天内提醒
            } else if (DIALOG_ID_GUARDIAN_TIMEOUT == mDialogId) {// 首次到期提醒
                message.setText(ResourceManager.getString("guardian_timeout"));
            } else if (DIALOG_ID_GUARDIAN_GRADE == mDialogId) {// 用户服务评价
                message.setText(ResourceManager.getString("guardian_firsttime_grade"));
                View view = LayoutInflater.from(this).inflate(
                        ResourceManager.getLayout("os_alert_dialog_layout_guardian_grade"), null);
                content.addView(view);
                RadioGroup group =
                        (RadioGroup) view.findViewById(ResourceManager.getId("radiogroup"));
                group.setOnCheckedChangeListener(this);
                // The guardian grade defaults to BEST until a radio button is picked; Cancel and
                // Back replace it with GOOD.
                grade = BEST;
            }
            okButton.setOnClickListener(guardianListener);
            cancelButton.setOnClickListener(guardianListener);
        }
    }

    @Override
    public void onMessageReceived(int msg, ServerMessage mMessage) {

    }


    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        // Load, change and save on every toggle: the flag takes the box's current state, so
        // unchecking clears it again.
        ConfigOfRunning config = ConfigOfRunning.load();
        config.noTipOfMobileDataEnable = cb.isChecked();
        ConfigOfRunning.save(config);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps radio ids to grades for both grade layouts; an id other than rb1, rb2 or rb3 leaves
        // grade unchanged.
        if (checkedId == ResourceManager.getId("rb1")) {// 非常满意
            grade = BEST;
        } else if (checkedId == ResourceManager.getId("rb2")) {// 基本满意
            grade = GOOD;
        } else if (checkedId == ResourceManager.getId("rb3")) {// 有待改进
            grade = BAD;
        }
    }

    /**
     * Builds one focus listener per radio button of the binding dialog, sharing the hint TextView;
     * losing focus changes nothing. Example: moving focus to rb2 checks it, sets binding_box_type
     * to "1" and shows the temporary-binding text.
     */
    private View.OnFocusChangeListener bindingboxOnFocusChangeListener(final TextView tv) {
        return new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int bindingbox_id = v.getId();
                if (hasFocus) {
                    checkedView = (RadioButton) v;
                    ((RadioButton) v).setChecked(true);
                    if (bindingbox_id == ResourceManager.getId("rb1")) {
                        binding_box_type = BINDING_BOX_TYPE_1;
                        tv.setText(getResources().getText(ResourceManager.getString("long_term_binding")));
                    } else if (bindingbox_id == ResourceManager.getId("rb2")) {
                        binding_box_type = BINDING_BOX_TYPE_2;
                        tv.setText(getResources().getText(ResourceManager.getString("temporary_binding")));
                    }
                }
            }
        };
    }

    /**
     * Shared by all instances; set just before UiKit.checkUpdate is called and reset in onDestroy.
     */
    public static boolean hasShowUpdate = false;

    @Override
    protected void onDestroy() {
        // Clears the background service's flags whenever any of these dialogs closes, whatever its
        // id.
        BackgroundService.getService().clearFlags();
        hasShowUpdate = false;
        super.onDestroy();
    }

    @Override
    public int[][] getListeningMessages() {
        // Returns two rows whose first values, 92 and 128, are the same codes that
        // sendGradeService and sendGuardianOpen send.
        return new int[][] {new int[]{92, 1, 1},
                new int[]{128, 1, 1}};
    }



    private void removeGradeServiceMessages() {
        handler.removeMessages(SEND_GRADE_SERVICE_TIME_OUT);
    }

    private void removeBindingBoxMessages() {
        handler.removeMessages(BINDING_BOX_TIME_OUT);
    }

    private void removeImportRelativesMessages() {
        handler.removeMessages(IMPORT_RELATIVE_TIME_OUT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not only Back, cancels all three pending timeouts before the key is
        // handled.
        removeBindingBoxMessages();
        removeGradeServiceMessages();
        removeImportRelativesMessages();
        // Back gives each dialog's default reply and closes, Down moves focus to OK, and every
        // other key is reported as not handled.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
            // Back sends GOOD for both grade dialogs, state 0 for binding and import, and the open
            // request for the seven-day and timeout reminders; every other dialog only closes.
            switch (mDialogId) {
                case DIALOG_ID_GRADE_SERVICE:// 服务评价
                    grade = GOOD;
                    sendGradeService();
                    break;
                case DIALOG_ID_BINDING_BOX:// 绑定时确认
                    sendAgreeBindingBox(0);
                    break;
                case DIALOG_ID_IMPORT_RELATIVE:// 导入亲友
                    sendAgreeImportRelatives(0);
                    break;
                case DIALOG_ID_GUARDIAN_SEVENDAY:
                case DIALOG_ID_GUARDIAN_TIMEOUT:
                    sendGuardianOpen();
                    break;
                case DIALOG_ID_GUARDIAN_GRADE:// 用户服务评价
                    grade = GOOD;
                    sendGuardianGradeService();
                    break;
            }
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下
            if (okButton != null) {
                okButton.requestFocus();// 焦点定位到确定按键
            }
        } else {
            ret = false;
        }
        return ret;

    }

    // 免费守护服务评价
    private void sendGuardianGradeService() {
        Map<String, Object> data = new HashMap<String, Object>();
        // The guardian grade goes out as a string, for example BEST gives "2", while
        // sendGradeService puts grade in as an Integer.
        data.put("guardian_service_evaluate", grade + "");
        ServerOfQFamily.sendMessage(126, data);
    }

    // 绑定后七天内开通账号
    private void sendGuardianOpen() {
        // Sends code 128 with no data map; used by OK and Back on the seven-day and timeout
        // reminders.
        ServerOfQFamily.sendMessage(128);
    }

    // 服务评价
    private void sendGradeService() {
        // evaluate_id comes from the Intent and is null if that extra was absent; grade is stored
        // as an Integer 0, 1 or 2.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("evaluate_id", evaluate_id);
        data.put("evaluate", grade);
        ServerOfQFamily.sendMessage(92, data);
    }

    // 绑定时确认
    private void sendAgreeBindingBox(int state) {
        // state is "1" to accept and "0" to refuse, and binding_box_type is added only on accept.
        // Example: accepting after focusing rb2 sends relative_qid, state "1" and binding_box_type
        // "1".
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("relative_qid", relative_Qid);
        data.put("state", String.valueOf(state));
        if (state == 1) {// 同意绑定
            data.put("binding_box_type", binding_box_type);
        }
        ServerOfQFamily.sendMessage(95, data);
    }

    // 导入亲友
    private void sendAgreeImportRelatives(int state) {
        // Needs mServerMessage from init; state "1" on accept, or "0" on Cancel, Back or timeout,
        // is put into the map from getData() before the send.
        Map<String, Object> data = mServerMessage.getData();
        data.put("state", String.valueOf(state));
        ServerOfQFamily.sendMessage(110, mServerMessage.getData());
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

}
