package com.welrovo.qfamily.calls;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrovo.qfamily.AbstractActivity.CallAbstractActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.Service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** startCallOutgoing without a network, then with the network but signalling not signed in: a toast each, no call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallOutOfflineTest {

    @Test
    public void offlineCallOutOnlyToasts() {
        Application app = RuntimeEnvironment.getApplication();
        new Host(app).follow();
        assertFalse(BackgroundService.getService().isOnline());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        CallAbstractActivity.startCallOutgoing("13900000002", 100001, "1", 0);
        assertEquals("网络异常，请检查网络是否连接", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(connected);
        CallAbstractActivity.startCallOutgoing("13900000002", 100001, "1", 0);
        assertEquals("正在连接服务器，请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
