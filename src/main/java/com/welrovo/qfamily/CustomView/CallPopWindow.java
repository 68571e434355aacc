/*
 * Shows a bottom pop-up offering a voice call, a video call or cancel, and for a call choice
 * starts an outgoing call to the relative currently held in AppRunningInfo. The terminal type
 * given to showCallSelector is stored and forwarded with the call, and the window closes after any
 * button. The context must be an Activity, since showing and dismissing cast it.
 */
package com.welrovo.qfamily.CustomView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.R;

/**
 * 呼叫弹出窗口 语音呼叫/视频呼叫/取消
 */
public class CallPopWindow implements View.OnClickListener{

    private Context mContext;

    private PopWindow mCallWindow;

    private int callTerminalType;

    private Button audioCallBtn;
    private Button videoCallBtn;
    private Button cancle;

    public CallPopWindow(Context context){
        this.mContext = context;
        LayoutInflater callSelectorInflater = LayoutInflater.from(mContext);
        View callSelector = callSelectorInflater.inflate(R.layout.call_pop, null);
        audioCallBtn = (Button) callSelector.findViewById(R.id.call_audio);
        audioCallBtn.setOnClickListener(this);
        videoCallBtn = (Button) callSelector.findViewById(R.id.call_video);
        videoCallBtn.setOnClickListener(this);
        cancle = (Button) callSelector.findViewById(R.id.phone_cancle);
        cancle.setOnClickListener(this);
        mCallWindow = new PopWindow(callSelector, R.style.AnimBottom);
        mCallWindow.setFocusable(true);
    }

    /**
     * The terminal type is stored before the isShowing check, so a repeat call while the window is
     * open still updates what the next button uses.
     */
    public void showCallSelector(View parent,int terminalType){
        this.callTerminalType = terminalType;
        if(mCallWindow.isShowing()){
            return;
        }
        mCallWindow.showPopWindow(Gravity.BOTTOM, parent, 0.8f, (Activity) mContext);
    }

    public void dismissCallSelector(){
        if(mCallWindow.isShowing()){
            mCallWindow.dismissPopWindow((Activity) mContext);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.call_audio:
                // The audio button passes call type "0" and the video button passes "1".
                CallOutActivity.startCallOutgoing(AppRunningInfo.getRelativeInfo(), "0",callTerminalType);
                break;
            case R.id.call_video:
                CallOutActivity.startCallOutgoing(AppRunningInfo.getRelativeInfo(),"1",callTerminalType);
                break;
            case R.id.phone_cancle:
                dismissCallSelector();
                break;
        }
        // Runs after every branch, so a call choice also closes the window; for cancel, the
        // isShowing check makes this second dismiss do nothing.
        dismissCallSelector();
    }
}
