package com.welrovo.qfamily.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welrovo.qfamily.receiver.SystemEventReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the progress dialog, the home key, and the signalling events that
 * BackgroundService hands to the screen on top.
 */
public class BaseActivity extends FragmentActivity implements SystemEventReceiver.HomeKeyListener {
    /** Live screens, oldest first; the last one is on top. */
    private static final List<BaseActivity> activities = new ArrayList<>();

    protected ProgressDialog mProgressDialog;

    /** The screen on top, or null when none is open. */
    public static BaseActivity getCurrent() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every open screen. */
    public static void finishAll() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        SystemEventReceiver.getInstance().addHomeKeyListener(this);
    }

    @Override
    protected void onDestroy() {
        SystemEventReceiver.getInstance().removeHomeKeyListener(this);
        activities.remove(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    protected void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showDialog(String msg) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确认", null).show();
    }

    /** Whether the screen stays open when the user leaves the app with the home key. */
    public boolean canBackgroundRunning() {
        return false;
    }

    @Override
    public void onHomeKeyPressed() {
        if (!canBackgroundRunning()) {
            finish();
        }
    }

    /** Signalling login of this device succeeded; uid is its media uid. */
    public void onLoginSuccess(int uid) {
    }

    public void onLoginFailed(int ecode) {
    }

    /** An invite from this device has ended: cancelled or hung up here. */
    public void onInviteEndByMyself(String channelID, String account, int uid) {
    }

    /** The peer ended an invite: refused, cancelled or hung up. */
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
    }

    /** The peer accepted an invite from this device. */
    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
    }

    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
    }

    public void onChannelUserLeaved(String account, int uid) {
    }
}
