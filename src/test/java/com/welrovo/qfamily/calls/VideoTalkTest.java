package com.welrovo.qfamily.calls;

import android.view.View;
import android.view.ViewGroup;

import com.welrovo.qfamily.Activity.CallInActivity;
import com.welrovo.qfamily.Activity.VideoActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.TableRelativeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import io.agora.rtc.RtcEngine;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: a call answered by video joins the channel with the backend's key; the controls hide and show. */
@RunWith(RobolectricTestRunner.class)
public class VideoTalkTest {

    @Test
    public void answeredByVideoBothJoinTheChannelWithTheBackendKey() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SecondDevice son = new SecondDevice("13900000004", "儿子", 0);
        BackendServer backend = BackendServer.get();
        backend.addRelation("13800000001", son.phone, "亲情交流", 0);
        host.signIn("13800000001", "我");
        assertTrue(host.runUntil(() -> TableRelativeBook.hasRelative(son.phone), 5000));

        son.call(AppRunningInfo.getAgoraUid(), "1");
        assertTrue(host.runUntilTop(CallInActivity.class, 2000));
        host.top().findViewById(R.id.accept_video_button).performClick();
        assertTrue(host.runUntilTop(VideoActivity.class, 2000));
        VideoActivity video = (VideoActivity) host.top();
        assertTrue(host.runUntil(() -> son.got("accepted " + son.channel + " {\"call_type\":\"1\"}"), 2000));
        assertTrue(host.runUntil(() -> backend.channelKeyOf(son.channel) != null, 5000));
        son.joinMedia(true);
        host.run(200);
        assertEquals(new HashSet<>(Arrays.asList(AppRunningInfo.uid, son.uid)), new HashSet<>(RtcEngine.channelMembers(son.channel)));
        assertEquals(1, ((ViewGroup) video.findViewById(R.id.localFrame)).getChildCount());

        View controls = video.findViewById(R.id.ly3);
        video.findViewById(R.id.screenBtn).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        host.run(100);
        video.findViewById(R.id.screenBtn).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
    }
}
