/*
 * A dial pad view that filters the user's QFamily relatives as digits are typed, then either
 * starts an app call to a matched relative or places a telephone call to the raw number.
 * refreshData loads non-group relatives into mRelativeList. Each text change feeds the field's
 * text to the adapter's filter. Tapping a result fills the field with that relative's phone number
 * and remembers the relative in mRelativeInfo. The isRelative flag is set from the chosen item's
 * flags, from the adapter's callbacks or from a server check, and it decides whether the call
 * buttons use CallOutActivity or CallAbstractActivity.telephoneCall.
 */
package com.welrovo.qfamily.CustomView;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.AbstractActivity.CallAbstractActivity;
import com.welrovo.qfamily.ui.relative.AddRelativeByPhoneActivity;
import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Adapter.MenuRelativeBookOfSearchAdapter;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.CheckRelativeController;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拨号盘
 */
public class DialPadPop extends RelativeLayout implements AdapterView.OnItemClickListener,View.OnClickListener,MenuRelativeBookOfSearchAdapter.updateRelativeStateCallBack {

    private Context mContext;

    private PopWindow diapad_window;

    /**
     * Opened and closed inside refreshData; it is not usable after that method returns.
     */
    private Cursor mRelativeCursor;
    /**
     * Set to true by setItemChecked. The next initItemCheck then skips clearing the check marks
     * once and resets the flag to false.
     */
    private boolean itemChecked;
    //亲友在Qfamily的记录
    private List<HashMap<String, Object>> mRelativeList = new ArrayList<>();

    private String mFiltNum;
    //联系人适配器
    private MenuRelativeBookOfSearchAdapter mRelativeBookAdapter;

    /**
     * The relative chosen from the list or returned by checkRelativeInfo. callOutOrSetInput calls
     * it only while the typed number still equals the phone number derived from its qid.
     */
    private RelativeInfo mRelativeInfo;

    /**
     * When true and the field is not blank, the call buttons go through callOutOrSetInput;
     * otherwise a non-empty number is dialled with telephoneCall.
     */
    private boolean isRelative=false;

    LinearLayout buAddBtn;//增加
    LinearLayout buDeleteBtn;//清空
    ListView rlListview;
    Button one;
    Button two;
    Button three;
    Button four;
    Button five;
    Button six;
    Button seven;
    Button eight;
    Button nine;
    Button zero;
    Button buVoiceBtn;//语音
    Button buVideoBtn;//视频
    Button buDelBtn;//删除一个
    EditText enterPhoneNumber;//呼叫号码

    /**
     * Adds the inflated pad as this view's child, sends every key to onClick, and loads the
     * relative list before the first keystroke so the filter has data.
     */
    public DialPadPop(Context context){
        super(context);
        this.mContext = context;
        LayoutInflater callSelectorInflater = LayoutInflater.from(mContext);
        View callSelector = callSelectorInflater.inflate(R.layout.dial_pad, null);
        buAddBtn = (LinearLayout) callSelector.findViewById(R.id.bu_add_btn);
        buAddBtn.setOnClickListener(this);
        buDeleteBtn = (LinearLayout) callSelector.findViewById(R.id.bu_delete_btn);
        buDeleteBtn.setOnClickListener(this);
        rlListview = (ListView) callSelector.findViewById(R.id.rl_listview);
        rlListview.setOnItemClickListener(this);
        one = (Button) callSelector.findViewById(R.id.one);
        one.setOnClickListener(this);
        two = (Button) callSelector.findViewById(R.id.two);
        two.setOnClickListener(this);
        three = (Button) callSelector.findViewById(R.id.three);
        three.setOnClickListener(this);
        four = (Button) callSelector.findViewById(R.id.four);
        four.setOnClickListener(this);
        five = (Button) callSelector.findViewById(R.id.five);
        five.setOnClickListener(this);
        six = (Button) callSelector.findViewById(R.id.six);
        six.setOnClickListener(this);
        seven = (Button) callSelector.findViewById(R.id.seven);
        seven.setOnClickListener(this);
        eight = (Button) callSelector.findViewById(R.id.eight);
        eight.setOnClickListener(this);
        nine = (Button) callSelector.findViewById(R.id.nine);
        nine.setOnClickListener(this);
        zero = (Button) callSelector.findViewById(R.id.zero);
        zero.setOnClickListener(this);
        buVoiceBtn = (Button) callSelector.findViewById(R.id.bu_voice_btn);
        buVoiceBtn.setOnClickListener(this);
        buVideoBtn = (Button) callSelector.findViewById(R.id.bu_video_btn);
        buVideoBtn.setOnClickListener(this);
        buDelBtn = (Button) callSelector.findViewById(R.id.bu_del_btn);
        buDelBtn.setOnClickListener(this);
        enterPhoneNumber = (EditText) callSelector.findViewById(R.id.enter_phone_number);
        // With TYPE_NULL the field takes no keyboard input, so text enters only through the pad
        // buttons and setText calls.
        enterPhoneNumber.setInputType(InputType.TYPE_NULL);
        enterPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every setText also lands here, whether from input, delete, clear or
                // setSerachInput, so each of them re-runs the filter.
                onTextChange(s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        refreshData();
        addView(callSelector);
    }
    private void onTextChange(String filtNum)
    {
        mFiltNum=filtNum;
        // The adapter is created on the first text change, not in the constructor. It is built on
        // the same mRelativeList object that refreshData fills.
        if (mRelativeBookAdapter == null) {
            mRelativeBookAdapter = new MenuRelativeBookOfSearchAdapter(mContext, mRelativeList);
            mRelativeBookAdapter.setCallBack(this);
            rlListview.setAdapter(mRelativeBookAdapter);
            rlListview.setTextFilterEnabled(true);
        }
        mRelativeBookAdapter.getFilter().filter(filtNum);
        // Typing clears all check marks. A check set just before a programmatic setText survives,
        // because setItemChecked raised itemChecked first.
        initItemCheck();
    }

    private void initItemCheck() {

        if (itemChecked == false) {
            for (int i = 0; i < mRelativeBookAdapter.getCount(); i++) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) mRelativeBookAdapter.getItem(i);
                map.put(Constants.IS_CHECKED, false);
            }
        }
        itemChecked = false;
    }

    /**
     * Rebuilds mRelativeList from TableRelativeBook, and every entry starts unchecked. The list is
     * cleared in place rather than replaced, so the reference given to the adapter stays the same
     * object.
     */
    public void refreshData(){

        mRelativeCursor = TableRelativeBook.getRelativesOfQfamily();

        mRelativeList.clear();
        while (mRelativeCursor.moveToNext()) {
            Map<String, Object> relative = new HashMap<>();
            String relativeQid = mRelativeCursor.getString(mRelativeCursor.getColumnIndex("relative_qid"));
            int flags = mRelativeCursor.getInt(mRelativeCursor.getColumnIndex("flags"));
            // 不显示分组
            if ((flags & MessageKeys.FLAG_IS_GROUP) == MessageKeys.FLAG_IS_GROUP) {
                // Rows whose flags contain every bit of FLAG_IS_GROUP are group entries and never
                // reach the list.
                continue;
            }
            relative.put(MessageKeys.RELATIVE_ID, mRelativeCursor.getLong(mRelativeCursor.getColumnIndex("relative_id")));
            String relativeName = mRelativeCursor.getString(mRelativeCursor.getColumnIndex("relative_name"));
            relative.put(MessageKeys.RELATIVE_NICKNAME, relativeName);
            relative.put(MessageKeys.RELATIVE_QID, relativeQid);
            relative.put(MessageKeys.FLAGS, flags);

            //添加电话号码字段
            relative.put("phone_number", ToolKit.getPhoneNumber(relativeQid));

            // The phone number stored above is derived from the qid by ToolKit.getPhoneNumber, the
            // same derivation callOutOrSetInput and setSerachInput use.
            relative.put(MessageKeys.RELATIVE_NAME_FIRST_LETTER, mRelativeCursor.getString(mRelativeCursor.getColumnIndex("first_letter")));
            String relativeNickInitials = mRelativeCursor.getString(mRelativeCursor.getColumnIndex("initials"));
            relative.put(MessageKeys.RELATIVE_NAME_INITIALS, relativeNickInitials);
            String relativeNickLetters = mRelativeCursor.getString(mRelativeCursor.getColumnIndex("letters"));
            relative.put(MessageKeys.RELATIVE_NAME_LETTERS, relativeNickLetters);
            relative.put(MessageKeys.AVATAR_LAST_MODIFIED_TIME, mRelativeCursor.getLong(mRelativeCursor.getColumnIndex("avatar_modified_time")));
            //是否选中
            relative.put(Constants.IS_CHECKED,false);

            mRelativeList.add((HashMap<String, Object>) relative);
        }
        // Closed here after the loop; the cursor is reopened on each refresh.
        mRelativeCursor.close();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bu_add_btn://添加亲友
                Intent intent = new Intent(mContext,AddRelativeByPhoneActivity.class);
                // Whatever is typed, even an empty string, is passed trimmed as the relative_qid
                // extra.
                intent.putExtra("relative_qid",enterPhoneNumber.getText().toString().trim());
                mContext.startActivity(intent);
                break;
            case R.id.bu_delete_btn://清空全部
                clear();
                break;
            case R.id.zero://0
                // Each digit key inserts its button's tag only while the text is shorter than
                // ToolKit.PHONE_NUMBER_LENGTH; a key pressed at that length is ignored. The tag
                // goes in at the cursor, not always at the end.
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(zero.getTag().toString());}
                break;
            case R.id.one://1
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(one.getTag().toString());}
                break;
            case R.id.two://2
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(two.getTag().toString());}
                break;
            case R.id.three://3
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(three.getTag().toString());}
                break;
            case R.id.four://4
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(four.getTag().toString());}
                break;
            case R.id.five://5
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(five.getTag().toString());}
                break;
            case R.id.six://6
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(six.getTag().toString());}
                break;
            case R.id.seven://7
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(seven.getTag().toString());}
                break;
            case R.id.eight://8
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(eight.getTag().toString());}
                break;
            case R.id.nine://9
                if(enterPhoneNumber.getText().length()<ToolKit.PHONE_NUMBER_LENGTH){input(nine.getTag().toString());}
                break;
            case R.id.bu_video_btn://视频呼叫
                // For a relative, if the typed number no longer matches the chosen relative, the
                // first filtered item is picked and the call is tried once more (not for a blank
                // number or the user's own number).
                if(isRelative && !StringUtils.isBlank(enterPhoneNumber.getText().toString().trim())){
                    // If the filtered list is empty, getCurrentItemRelativeInfo returns null,
                    // setSerachInput changes nothing, mRelativeInfo stays null and the retry
                    // starts no call. Otherwise the field is refilled with the first item's
                    // number, so the retry's match succeeds unless that number is the user's own.
                    if(!callOutOrSetInput("1") && !StringUtils.isEquals(enterPhoneNumber.getText().toString().trim(), AppRunningInfo.getRelativeQid())){
                        mRelativeInfo=null;
                        setItemChecked(0);
                        setSerachInput(getCurrentItemRelativeInfo(0));
                        callOutOrSetInput("1");}

                }
                else if(enterPhoneNumber.getText().toString().trim().length()==0|| enterPhoneNumber.getText().toString().trim().equals(""))
                {
                    // An empty field shows the not_null toast and places no call.
                    ToastUtils.show(mContext, mContext.getString(R.string.not_null), Toast.LENGTH_SHORT);
                }

                else if(enterPhoneNumber.getText().toString().trim().length() > 0) {
                    // A number that isn't marked as a relative is dialled as a telephone call,
                    // even from the video button.
                    CallAbstractActivity.telephoneCall(enterPhoneNumber.getText().toString().trim());
                }
                else if(enterPhoneNumber.getText().toString().trim().length()==0|| enterPhoneNumber.getText().toString().trim().equals("")){
                    ToastUtils.show(mContext, mContext.getString(R.string.not_null), Toast.LENGTH_SHORT);}

                break;
            case R.id.bu_voice_btn://语音呼叫
                // Follows the same flow as the video branch, with call type "0": relative numbers
                // go through CallOutActivity, other non-empty numbers go to telephoneCall, and an
                // empty field shows the not_null toast.
                if(isRelative && !StringUtils.isBlank(enterPhoneNumber.getText().toString().trim())){
                    if(!callOutOrSetInput("0") && !StringUtils.isEquals(enterPhoneNumber.getText().toString().trim(), AppRunningInfo.getRelativeQid())){
                        mRelativeInfo=null;
                        setItemChecked(0);
                        setSerachInput(getCurrentItemRelativeInfo(0));
                        callOutOrSetInput("0");}

                }
                else if(enterPhoneNumber.getText().toString().trim().length() > 0) {

                    CallAbstractActivity.telephoneCall(enterPhoneNumber.getText().toString().trim());
                }
                else if(enterPhoneNumber.getText().toString().trim().length()==0|| enterPhoneNumber.getText().toString().trim().equals("")){
                    ToastUtils.show(mContext, mContext.getString(R.string.not_null), Toast.LENGTH_SHORT);}
                break;
            case R.id.bu_del_btn://删除一个电话号码
                // Removes one character before the cursor; see delete.
                delete();

                break;
        }
    }

    /**
     * Empties the field, which re-filters through the watcher, and clears the relative flag.
     * mRelativeInfo is kept, but a later call needs the typed number to match it again.
     */
    private void clear() {
        if (enterPhoneNumber == null)
            return;
        enterPhoneNumber.setText("");
        isRelative=false;
    }

    /**
     * Returns true only when a call was started. The trimmed text must differ from the user's own
     * qid, must not be blank, and must equal the phone number derived from mRelativeInfo's qid.
     * The user's own number shows a toast and returns false, and a mismatch returns false
     * silently. Terminal type 0 is always passed.
     */
    private boolean callOutOrSetInput(String callType) {
        String editNumber = enterPhoneNumber.getText().toString().trim();
        boolean flag = false;
        if(StringUtils.isEquals(editNumber,AppRunningInfo.getRelativeQid())){
            ToastUtils.show(mContext, "无法呼叫该用户", Toast.LENGTH_SHORT);
        } else if (!StringUtils.isBlank(editNumber)) {
            if(this.mRelativeInfo!=null&& editNumber.equals(ToolKit.getPhoneNumber(this.mRelativeInfo.getRelativeQid()))){
                CallOutActivity.startCallOutgoing(this.mRelativeInfo, callType, 0);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Builds a RelativeInfo from the adapter's item at position, or returns null when there is no
     * adapter or it has no items. The item's first-letter value must be a non-empty string,
     * because charAt(0) throws otherwise.
     */
    private RelativeInfo getCurrentItemRelativeInfo(int position) {

        if (mRelativeBookAdapter == null || mRelativeBookAdapter.isEmpty()) {
            return null;
        }

        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) mRelativeBookAdapter.getItem(position);
        RelativeInfo info = new RelativeInfo();
        info.setRelativeId((Long) map.get(MessageKeys.RELATIVE_ID));
        info.setRelativeName((String) map.get(MessageKeys.RELATIVE_NICKNAME));
        info.setRelativeQid((String) map.get(MessageKeys.RELATIVE_QID));
        info.setFlags((Integer) map.get(MessageKeys.FLAGS));
        info.setfLetter(((String) map.get(MessageKeys.RELATIVE_NAME_FIRST_LETTER)).charAt(0));
        info.setRelativeType((String) map.get(MessageKeys.RELATIVE_TYPE));
        return info;
    }

    /**
     * Fills the field with the relative's phone number and puts the cursor at its end, so further
     * digits append. A relative carrying FLAG_IS_CONTACT sets isRelative to false, so its calls go
     * to telephoneCall.
     */
    private void setSerachInput(RelativeInfo info) {
        if (info == null) {
            return;
        }
        // Set before setText so that mRelativeInfo already matches the new text when a call button
        // is pressed.
        mRelativeInfo = info;
        String editNumber = ToolKit.getPhoneNumber(info.getRelativeQid());
        int position = editNumber.length();
        // This setText re-runs the filter through the watcher; the check set by setItemChecked
        // just before is kept by initItemCheck.
        enterPhoneNumber.setText(editNumber);
        Editable text = enterPhoneNumber.getText();
        Selection.setSelection(text, position, position);
        if(RelativeInfo.hasFlag(MessageKeys.FLAG_IS_CONTACT, info.getFlags()))
        {
            setRelative(false);
        }
        else{setRelative(true);}
    }

    public void setRelative(Boolean flag)
    {
        isRelative=flag;
    }

    /**
     * Inserts the digit at the cursor and moves the cursor one past it. For example, "123" with
     * the cursor at 1 and digit 9 becomes "1923" with the cursor at 2. The second
     * getSelectionStart is read before setText runs, so it equals position.
     */
    private void input(String number) {
        int position = enterPhoneNumber.getSelectionStart();
        String editNumber = enterPhoneNumber.getText().toString();
        enterPhoneNumber.setText(editNumber.substring(0, position) + number + editNumber.substring(enterPhoneNumber.getSelectionStart(), editNumber.length()));
        enterPhoneNumber.setSelection(position + 1, position + 1);
    }

    /**
     * Removes the character just before the cursor and does nothing at position 0. For example,
     * "1923" with the cursor at 2 becomes "123" with the cursor at 1.
     */
    private void delete() {
        int position = enterPhoneNumber.getSelectionStart();
        if (position > 0) {
            String editNumber = enterPhoneNumber.getText().toString();
            enterPhoneNumber.setText(editNumber.substring(0, position - 1) + editNumber.substring(enterPhoneNumber.getSelectionStart(), editNumber.length()));
            enterPhoneNumber.setSelection(position - 1, position - 1);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Unchecks every item the adapter currently holds, so at most one stays checked after the
        // tap.
        for (int i = 0; i < mRelativeBookAdapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) mRelativeBookAdapter.getItem(i);
            map.put(Constants.IS_CHECKED, false);
        }
        setItemChecked(position);
        // position indexes the adapter's current items, so the relative built here is the tapped
        // row.
        setSerachInput(getCurrentItemRelativeInfo(position));
    }
    private void setItemChecked(int position) {

        // Does nothing when there is no adapter or it is empty, so the call-button retry on an
        // empty list checks nothing and leaves itemChecked unchanged.
        if (mRelativeBookAdapter == null || mRelativeBookAdapter.getCount() == 0) {
            return;
        }
        itemChecked = true;
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) mRelativeBookAdapter.getItem(position);
        map.put(Constants.IS_CHECKED, true);
        // Redraws the list so the new check mark shows.
        mRelativeBookAdapter.notifyDataSetChanged();
    }
    /**
     * 设置是否是亲友
     */
    @Override
    public void updateRelativeState(Boolean flag) {
        // Called by the adapter through its callback interface; it changes only isRelative.
        setRelative(flag);
    }


    @Override
    public void checkRelativeInfo(String relativeNum) {
        // The request sends the typed number together with the current user's relative id from
        // AppRunningInfo.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_number",relativeNum);
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        new CheckRelativeController().CheckRelative(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject jsonObject) {
                KLog.json(jsonObject.toString());
                // With no obj payload in a success response, nothing changes, and isRelative keeps
                // its previous value.
                JSONObject object = JSONUtils.getJSONObject(jsonObject,Constants.OBJ,null);
                if(object!= null){
                    RelativeInfo info = new RelativeInfo();
                    //设置relativeQid
                    info.setRelativeQid(ToolKit.getPhoneNumber(JSONUtils.getString(object,"relative_qid","")));
                    //设置relativeId
                    info.setRelativeId(JSONUtils.getLong(object.toString(), Constants.RELATIVE_ID, 0L));
                    //设置RelativeName为电话号码
                    info.setRelativeName(ToolKit.getPhoneNumber(JSONUtils.getString(object,"relative_qid","")));
                    // The stored relative's qid and name are both the phone number derived from
                    // the returned relative_qid. Its id is read from the payload, with 0 when the
                    // id is missing.
                    mRelativeInfo=info;
                    // 设置appRunningInfo里面的对象值
                    AppRunningInfo.setRelativeInfo(info);
                    // The same RelativeInfo is also placed in AppRunningInfo, which CallPopWindow
                    // reads when it starts a call.
                    setRelative(true);
                }

            }

            @Override
            public void onExecuteFailure(JSONObject jsonObject) {
                KLog.json(jsonObject.toString());
                // A failure response turns isRelative off, so the call buttons then use
                // telephoneCall; a network error leaves every state unchanged.
                setRelative(false);
            }

            @Override
            public void onExecuteError(VolleyError error) {

            }
        }, params);
    }

}
