package com.welrovo.qfamily.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.welrovo.qfamily.Activity.ActivateActivity;
import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Entity.UserEntity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the server unreachable, login is retried behind the progress dialog until the 30 s timeout
 * dialog; once activated, a failed signalling-key request brings that dialog at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTimeoutTest {

    @Test
    public void unreachableServerRetriesThenTimesOut() {
        BackendServer.start().stop();
        Host.guideSeen();
        AppRunningInfo.setUserInfo(GsonUtil.jsonToBean("{\"relative_id\":\"7\",\"relative_qid\":\"13800005555\"}", UserEntity.class));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9"); // nothing listens: connections are refused
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.start(StartUpActivity.class, null);

        host.run(10000);
        assertTrue("retrying behind the progress dialog", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        host.run(21000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertEquals("网络连接超时", shadowOf((AlertDialog) dialog).getMessage().toString());
    }

    @Test
    public void signallingKeyFailureAfterActivationShowsTheTimeoutDialog() {
        BackendServer backend = BackendServer.start();
        Host.guideSeen();
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.start(StartUpActivity.class, null);
        assertTrue(host.runUntilTop(ActivateActivity.class, 5000));
        Activity activate = host.top();
        ((TextView) activate.findViewById(R.id.phone_number_edittext)).setText("13800006666");
        activate.findViewById(R.id.get_activate_code_button).performClick();
        assertTrue(host.runUntil(() -> backend.smsCodeFor("13800006666") != null, 5000));
        ((TextView) activate.findViewById(R.id.activate_code_edittext)).setText(backend.smsCodeFor("13800006666"));
        activate.findViewById(R.id.agree_checkbox).performClick();
        activate.findViewById(R.id.ok_button).performClick();
        assertTrue(host.runUntilTop(StartUpActivity.class, 10000));

        // activated: the signalling key is asked for next, and the server is gone by then
        backend.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 5000));
        assertEquals("网络连接超时", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
