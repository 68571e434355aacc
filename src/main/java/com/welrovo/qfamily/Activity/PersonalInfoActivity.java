/*
 * Shows the current user's profile: the qid in the title and phone fields, the display name and
 * the avatar. All values are read from AppRunningInfo once in initView, so the screen does not
 * refresh if they change while it is open. The back button finishes the activity.
 */
package com.welrovo.qfamily.Activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.StringUtils;

public class PersonalInfoActivity extends BaseActivity {

    //title_info
    @Bind(R.id.title_phone_number)
    TextView titlePhoneNumber;

    @Bind(R.id.my_avatar)
    RoundCornerImageView myAvatar;
    @Bind(R.id.name_textview)
    TextView nameTextview;
    @Bind(R.id.phone_number_text)
    TextView phoneNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bu_personal);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        String qid = AppRunningInfo.getRelativeQid();
        titlePhoneNumber.setText(qid);

        Long last = AppRunningInfo.getAvatarLastModifiedTime();
        // The avatar is fetched only when a last-modified time is known and non-zero. That time
        // goes into the download address and is passed to AvatarManager together with the qid.
        if (last != null && 0 != last) {
            long mySendId = Long.valueOf(AppRunningInfo.getRelativeId());
            AvatarManager.getInstance().showImageAsynOrNot(myAvatar, ConfigOfApplication.getDownLoadAddress(mySendId, last),
                    qid, last);
        }

        // The nickname is shown when it is not blank; otherwise the plain name is shown.
        nameTextview.setText(!StringUtils.isBlank(AppRunningInfo.getRelativeNickname()) ? AppRunningInfo
                .getRelativeNickname() : AppRunningInfo.getRelativeName());
        phoneNumberText.setText(qid);
    }

    @OnClick(R.id.tv_back_btn)
    public void onClick() {
        finish();
    }
}
