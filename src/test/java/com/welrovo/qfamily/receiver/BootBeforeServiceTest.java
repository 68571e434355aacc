package com.welrovo.qfamily.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Entity.UserEntity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.Service.BackgroundService;
import com.welrovo.qfamily.Utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.agora.AgoraAPIOnlySignal;
import stub.backend.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receiver's branch for a service not yet running at its delay: it starts the service and retries 30 s later. */
@RunWith(RobolectricTestRunner.class)
public class BootBeforeServiceTest {

    @Test
    public void startsServiceThenRetriesBoot() {
        Application app = RuntimeEnvironment.getApplication();
        String id = BackendServer.start().registerUser("13800000091", "Grandma");
        AppRunningInfo.setUserInfo(GsonUtil.jsonToBean("{\"relative_id\":\"" + id + "\",\"relative_qid\":\"13800000091\"}", UserEntity.class));
        String account = AppRunningInfo.getAgoraUid();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000)); // the service has not started yet
        Host host = new Host(app);
        host.run(500);
        assertNotNull(BackgroundService.getService());
        host.run(28000);
        assertFalse(AgoraAPIOnlySignal.isOnline(account));
        assertTrue(host.runUntil(() -> AgoraAPIOnlySignal.isOnline(account), 3000));
    }
}
