package com.welrovo.qfamily.Activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.welrovo.qfamily.AbstractActivity.CommunicateAbstractActivity;
import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToolKit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio call screen: shows the peer's photo and name, times the call with a chronometer, switches
 * the audio output, and sends a hang-up message on the channel before leaving.
 */
public class AudioActivity extends CommunicateAbstractActivity {

    RoundImageView requestPhoto;
    TextView callName;
    Chronometer chronometer;
    CheckBox audioOutputButton;
    LinearLayout audioOutputLayout;

    private AudioActivity_ViewBinding viewBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        viewBinding = new AudioActivity_ViewBinding(this);
        initView();
    }

    private void initView() {
        String name = mRelativeName;
        if (StringUtils.isBlank(name)) {
            name = ToolKit.getPhoneNumber(mRelativeQid);
        }
        callName.setText(name);
        AvatarManager.setAvatar(requestPhoto, mRelativeQid, getResources().getDrawable(R.drawable.avatar_default));

        // 通话时长计时
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat("%s");
        chronometer.start();
    }

    private void hangup() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_key", 102);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BackgroundService service = BackgroundService.getService();
        if (service != null) {
            service.SendMessageChannel(channelName, jsonObject.toString(), String.valueOf(102));
        }
        this.leave();
    }

    /**
     * Back acts as hang-up, so the peer is notified instead of the screen just closing.
     */
    @Override
    public void onBackPressed() {
        KLog.i();
        this.hangup();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_output_button:
                // 选中时使用扬声器
                changeAudioOutput(audioOutputButton.isChecked());
                break;
            case R.id.hangup_button:
                this.hangup();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (chronometer != null) {
            chronometer.stop();
        }
        viewBinding.unbind();
        super.onDestroy();
    }
}
