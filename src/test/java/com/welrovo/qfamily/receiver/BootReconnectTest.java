package com.welrovo.qfamily.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrovo.qfamily.Activity.CallInActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Entity.UserEntity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.GsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Proxy;
import java.util.Collections;

import io.agora.AgoraAPIOnlySignal;
import stub.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A boot broadcast with no screen open brings the account saved by an earlier sign-in online after
 * the receiver's delay; the network check timer signs it in again after a drop; a call then reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReconnectTest {

    @Test
    public void bootSignsSavedAccountInAndTimerKeepsItReachable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start();
        String id = backend.registerUser("13800000081", "Grandma");
        AppRunningInfo.setUserInfo(GsonUtil.jsonToBean("{\"relative_id\":\"" + id
                + "\",\"relative_qid\":\"13800000081\",\"relative_name\":\"Grandma\"}", UserEntity.class));
        String account = AppRunningInfo.getAgoraUid();
        Host host = new Host(app);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.run(9000);
        assertFalse(AgoraAPIOnlySignal.isOnline(account));
        assertTrue(host.runUntil(() -> AgoraAPIOnlySignal.isOnline(account), 3000));
        assertNull("no screen opened", host.top());

        // The connection drops with the network; the timer waits for the network, then signs in again.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo up = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        BackgroundService.getService().getAgoraAPI().logout();
        host.run(21000);
        assertFalse(AgoraAPIOnlySignal.isOnline(account));
        network.setActiveNetworkInfo(up);
        assertTrue(host.runUntil(() -> AgoraAPIOnlySignal.isOnline(account), 11000));

        // A relative's phone, signed in with its own key, calls: the TV shows the incoming call.
        String caller = backend.registerUser("13900000082", "Grandson") + "@0";
        String key = new JSONObject(Host.post("http://backend.example/getkey/getSignalingKey.do",
                Collections.singletonMap("uid", caller))).getString("signalingKey");
        AgoraAPIOnlySignal phone = new AgoraAPIOnlySignal((AgoraAPIOnlySignal.CallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AgoraAPIOnlySignal.CallBack.class}, (p, m, a) -> null));
        phone.login(caller, key);
        phone.channelInviteUser("call-82", account, "{\"call_type\":\"0\",\"relative_qid\":\"13900000082\"}");
        assertTrue(host.runUntilTop(CallInActivity.class, 3000));
    }
}
