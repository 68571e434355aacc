package com.welrovo.qfamily.calls;

import com.welrovo.qfamily.AbstractActivity.CallAbstractActivity;
import com.welrovo.qfamily.Activity.AudioActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Host;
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

/** Job 4: a call of the audio type, answered by audio, opens the audio screen in the channel keyed by the backend. */
@RunWith(RobolectricTestRunner.class)
public class AudioTalkTest {

    @Test
    public void audioCallOutOpensTheAudioScreenInTheKeyedChannel() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SecondDevice sister = new SecondDevice("13900000005", "姐姐", 0);
        BackendServer backend = BackendServer.get();
        backend.addRelation("13800000001", sister.phone, "亲情交流", 0);
        host.signIn("13800000001", "我");
        assertTrue(host.runUntil(() -> TableRelativeBook.hasRelative(sister.phone), 5000));

        long sisterId = Long.parseLong(backend.userIdOf(sister.phone));
        CallAbstractActivity.startCallOutgoing(sister.phone, sisterId, "0", 0);
        assertTrue(host.runUntil(() -> sister.channel != null, 2000));
        assertTrue(sister.received.get(0).contains("\"call_type\":\"0\""));
        sister.accept("0");
        assertTrue(host.runUntilTop(AudioActivity.class, 2000));
        assertTrue(Host.visibleTexts(host.top()).contains(sister.phone));
        assertTrue(host.runUntil(() -> backend.channelKeyOf(sister.channel) != null, 5000));
        sister.joinMedia(false);
        host.run(200);
        assertEquals(new HashSet<>(Arrays.asList(AppRunningInfo.uid, sister.uid)), new HashSet<>(RtcEngine.channelMembers(sister.channel)));
    }
}
