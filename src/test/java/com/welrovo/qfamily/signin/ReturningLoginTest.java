package com.welrovo.qfamily.signin;

import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.Service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A second start goes straight to login with the saved account and on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ReturningLoginTest {

    @Test
    public void savedAccountLogsInToHome() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn("13800002222", "王五");
        assertTrue(Host.visibleTexts(home).contains("13800002222"));
        assertTrue(BackgroundService.getService().isOnline());
        assertEquals(1, BackendServer.get().requestsTo("/user/userLogin.do").size());
    }
}
