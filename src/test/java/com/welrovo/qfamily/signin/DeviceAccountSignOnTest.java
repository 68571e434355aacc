package com.welrovo.qfamily.signin;

import com.chinamobile.middleware.authjs.AuthService;
import com.welrovo.qfamily.Activity.ActivateActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The CMCC build signs in with the token of the account the device is signed in with, without
 * activation; the other company's build has no such step and asks for activation.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAccountSignOnTest {

    @Test
    public void deviceAccountTokenLogsIn() {
        BackendServer.start();
        AuthService.setSignedInAccount("13800004444");
        Host.guideSeen();
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.start(StartUpActivity.class, null);

        if (ConfigOfApplication.isServiceCompany("CMCC")) {
            assertTrue(host.runUntilTop(MainHomeActivity.class, 10000));
            assertEquals("13800004444", AppRunningInfo.getRelativeQid());
        } else {
            assertTrue(host.runUntilTop(ActivateActivity.class, 10000));
        }
    }
}
