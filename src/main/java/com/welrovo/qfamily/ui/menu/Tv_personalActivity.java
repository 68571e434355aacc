/*
 * Shows the profile of the TV linked to the account: its nickname, its phone number (twice) and
 * its avatar. onCreate sets the layout, then init sends request 23 and binds the views. The reply
 * comes back through onMessageReceived, which records the relative's nickname and qid in
 * AppRunningInfo, keeps the raw data map and fills the views. The back button closes the screen.
 */
package com.welrovo.qfamily.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;

import java.util.Map;

/**
 * @Title: Tv_personalActivity
 * @Package com.welrovo.qfamily.ui.menu
 * @Description: 关联电视个人信息页
 */

public class Tv_personalActivity extends AbstractStandardActivity implements View.OnClickListener {

    // 后退按钮
    private Button tv_back_btn;
    // 电视显示的名字
    private TextView name_text;
    // 电视手机号
    private TextView phone_number_text;
    // 头像
    private ImageView my_avatar;
    private TextView title_phone_number;
    
    /**
     * Holds the latest reply to request 23. It is static, so other classes can read it after this
     * activity is gone, and each new reply overwrites it.
     */
    public static Map<String, Object> mapOfRelativeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_personal);
        init();
        tv_back_btn.setOnClickListener(this);
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void init() {

        //获取电视信息
        ServerOfQFamily.sendMessage(23);

        tv_back_btn = (Button) findViewById(R.id.tv_back_btn);
        name_text = (TextView) findViewById(R.id.name_textview);
        phone_number_text = (TextView) findViewById(R.id.phone_number_text);
        title_phone_number = (TextView) findViewById(R.id.title_phone_number);
        my_avatar = (ImageView) findViewById(R.id.my_avatar);

    }

    @Override
    public int[][] getListeningMessages() {

        // Subscribes to codes 64 and 23. Only 23 has a case below, so a code 64 message passes
        // through the switch with no effect.
        return new int[][]{{64, 0, 0}, {23, 0, 0}};
    }

    @Override
    public void onMessageReceived(int what, ServerMessage svrMess) {

        switch (what) {

            case 23:
                mapOfRelativeInfo = svrMess.getData();

                AppRunningInfo.ACCOUNT_RELATIVE_NAME = (String) mapOfRelativeInfo
                        .get("relative_nickname");
                AppRunningInfo.ACCOUNT_RELATIVE_QID = (String) mapOfRelativeInfo.get("relative_qid");

                name_text.setText(AppRunningInfo.ACCOUNT_RELATIVE_NAME);                                                                        // 显示昵称
                // The phone number is derived from the qid, and the same value fills both the body
                // and the title text.
                phone_number_text.setText(ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID)); // 显示手机号
                title_phone_number.setText(ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID)); // 显示手机号
                // The avatar is loaded only when the timestamp is present and nonzero, so with a
                // null or 0 value the layout's default image stays.
                if ((Long) mapOfRelativeInfo.get("avatar_last_modified_time") != null && 0 != (Long) mapOfRelativeInfo.get("avatar_last_modified_time")) {
                    long sendId = Long.valueOf(AppRunningInfo.ACCOUNT_RELATIVE_ID);
                    String qid = AppRunningInfo.ACCOUNT_RELATIVE_QID;
                    // The modification time is used both for the download address and as the cache
                    // tag passed with the qid, so a changed avatar gets a new tag.
                    Long onlyTag = (Long) mapOfRelativeInfo.get("avatar_last_modified_time");
                    // 通过图片加载组件进行图片加载
                    AvatarManager.getInstance().showImageAsynOrNot(my_avatar, ConfigOfApplication.getDownLoadAddress(sendId, onlyTag), qid, onlyTag);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_back_btn: // 退出界面
                Tv_personalActivity.this.finish();
                break;
        }
    }

}
