/*
 * Shows a relative passed as the "relativeInfo" extra with name, qid and avatar, plus the
 * logged-in account's phone number in the title, and offers back, call and delete buttons.
 * onCreate calls init to look up the views before reading the extra and setting listeners, so the
 * view fields are filled before any use. Deleting sends message 175 with the qid, closes the
 * screen and removes the relative from the local book without waiting for a reply.
 */
package com.welrovo.qfamily.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.CustomView.RoundImageView;

import java.util.HashMap;
import java.util.Map;

public class Friend_infoActivity extends AbstractStandardActivity implements
        View.OnClickListener{
    private Button delete_friend_btn;
    private TextView d_phone_number;
    private TextView
            d_name;
    private TextView
            title_phone_number;
    private RelativeInfo
            relativeInfo;
    private Button
            tv_back_btn;
    private RoundImageView
            call_record_avatar;
    private Long
            friendHeadPicLastModifyTime;
    private Button
            call_btn;
    private String
            name;
    private String
            qid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        // Must run before the lines below, which all use the views init looks up.
        init();
        tv_back_btn.setOnClickListener(this);
        relativeInfo = (RelativeInfo) getIntent().getSerializableExtra(
                "relativeInfo");
        name = relativeInfo.getRelativeName();
        qid = relativeInfo.getRelativeQid();
        friendHeadPicLastModifyTime = relativeInfo.getHeadMT();
        // A null or zero avatar time means no uploaded avatar, so the default drawable is set as
        // the background; otherwise an address built from the relative id and that time is loaded
        // asynchronously.
        if (friendHeadPicLastModifyTime == null || 0 == friendHeadPicLastModifyTime) {
            call_record_avatar.setBackgroundResource(ResourceManager.getDrawable("default_avatar"));
        } else {
            long sendId = relativeInfo.getRelativeId();
            String url = ConfigOfApplication.getDownLoadAddress(sendId, friendHeadPicLastModifyTime);
            AvatarManager.getInstance().showImageAsynOrNot(call_record_avatar,url, qid, friendHeadPicLastModifyTime);
        }
        call_btn.setOnClickListener(this);
        d_name.setText(name);
        // The raw qid is shown here, while the title shows the formatted phone number of the
        // account's own qid.
        d_phone_number.setText(qid);
        title_phone_number.setText(ToolKit
                .getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
        delete_friend_btn.setOnClickListener(this);
    }
    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void init() {
        tv_back_btn = (Button) findViewById(R.id.tv_back_btn);
        call_record_avatar = (RoundImageView) findViewById(R.id.call_record_avatar);
        call_btn = (Button) findViewById(R.id.call_btn);
        d_name = (TextView) findViewById(R.id.d_name);
        d_phone_number = (TextView) findViewById(R.id.d_phone_number);
        title_phone_number = (TextView) findViewById(R.id.title_phone_number);
        delete_friend_btn = (Button) findViewById(R.id.delete_friend_btn);
    }

    @Override
    public int[][] getListeningMessages() {
        return new int[0][];
    }

    @Override
    public void onMessageReceived(int what, ServerMessage bean) {

    }

    @Override
    public void onClick(View v) {
        // Created on every click but filled only by the delete case.
        Map<String, Object> data = new HashMap<>();
        switch (v.getId()) {
            case R.id.tv_back_btn:
                finish();
                break;
            case R.id.call_btn:
                // Same outgoing-call entry and "1" argument as a list row tap.
                CallActivityAbstract.startCallOutgoing(relativeInfo, "1");
                break;
            case R.id.delete_friend_btn:
                    data.put("phone_number", qid);
                    ServerOfQFamily
                            .sendMessage(
                                    175,
                                    data);
                    // finish only schedules closing, so the local deletion on the next line still
                    // runs.
                    finish();
                    TableRelativeBook.deleteRelative(qid);
                    break;
        }
    }
}
