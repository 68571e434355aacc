package com.welrovo.qfamily.push;

import android.app.Application;
import android.content.Intent;

import com.socks.library.KLog;
import com.welrovo.qfamily.Activity.PushActivity;
import com.welrovo.qfamily.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The push service opens the declared PushActivity with a notice's extras; it hands them to onSysNoticeOpened, which logs them. */
@RunWith(RobolectricTestRunner.class)
public class OpenPushTest {

    @Test
    public void pushIntentOpensPushActivityWithTitleContentAndExtras() {
        Application app = RuntimeEnvironment.getApplication();
        KLog.init(true, "agoraApplication"); // a debug build's log: the release build (init(false)) logs nothing
        Intent push = new Intent().setClassName(app, PushActivity.class.getName())
                .putExtra("title", "视频通话提醒").putExtra("summary", "外婆给您留言了")
                .putExtra("extraMap", "{\"relative_qid\":\"13900000072\"}");
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(push, 0));

        Host host = new Host(app);
        host.start(PushActivity.class, push);
        assertTrue(host.top() instanceof PushActivity);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onSysNoticeOpened")
                && log.msg.contains("title: 视频通话提醒, content: 外婆给您留言了, extMap: {relative_qid=13900000072}")));
    }
}
