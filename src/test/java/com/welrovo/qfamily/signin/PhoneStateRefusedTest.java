package com.welrovo.qfamily.signin;

import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Refusing READ_PHONE_STATE ends the start with the app's message. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateRefusedTest {

    @Test
    public void refusalEndsTheStart() {
        Host.guideSeen();
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.allowPermissions = false;
        StartUpActivity startUp = host.start(StartUpActivity.class, null);
        assertTrue(host.runUntil(startUp::isFinishing, 5000));
        assertEquals("无法获取设备编号", ShadowToast.getTextOfLatestToast());
    }
}
