package com.welrovo.qfamily.signin;

import android.app.Activity;
import android.widget.TextView;

import com.welrovo.qfamily.Activity.ActivateActivity;
import com.welrovo.qfamily.Activity.GuideManagerActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On a clean state: the guide, then activation with a code sent by SMS, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunActivationTest {

    @Test
    public void guideThenActivationThenHome() {
        BackendServer backend = BackendServer.start();
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.start(StartUpActivity.class, null);
        assertTrue(host.top() instanceof GuideManagerActivity);

        assertTrue("the guide closes after its last page", host.runUntilTop(ActivateActivity.class, 15000));
        Activity activate = host.top();
        ((TextView) activate.findViewById(R.id.phone_number_edittext)).setText("13800001111");
        activate.findViewById(R.id.get_activate_code_button).performClick();
        assertTrue(host.runUntil(() -> backend.smsCodeFor("13800001111") != null, 5000));

        ((TextView) activate.findViewById(R.id.activate_code_edittext)).setText(backend.smsCodeFor("13800001111"));
        activate.findViewById(R.id.agree_checkbox).performClick();
        activate.findViewById(R.id.ok_button).performClick();

        assertTrue(host.runUntilTop(MainHomeActivity.class, 10000));
        assertEquals("13800001111", AppRunningInfo.getRelativeQid());
        assertTrue("signed in to signalling", BackgroundService.getService().isOnline());
    }
}
