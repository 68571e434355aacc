package com.welrovo.qfamily.calls;

import com.welrovo.qfamily.Activity.AudioActivity;
import com.welrovo.qfamily.Activity.CallInActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.db.TableRelativeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 2: a relative calls the TV; the user refuses once, then answers by audio. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCallTest {

    @Test
    public void incomingCallIsRefusedAndRecordedThenAnsweredByAudio() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SecondDevice dad = new SecondDevice("13900000003", "爸爸", 0);
        BackendServer.get().addRelation("13800000001", dad.phone, "亲情交流", 0);
        host.signIn("13800000001", "我");
        assertTrue(host.runUntil(() -> TableRelativeBook.hasRelative(dad.phone), 5000)); // signed in, book loaded

        dad.call(AppRunningInfo.getAgoraUid(), "1");
        assertTrue(host.runUntilTop(CallInActivity.class, 2000));
        assertTrue(Host.visibleTexts(host.top()).contains("爸爸"));
        host.top().findViewById(R.id.hangup_button).performClick();
        String refused = dad.channel;
        assertTrue(host.runUntil(() -> dad.got("end " + refused + " "), 2000));
        assertTrue(host.runUntil(() -> !(host.top() instanceof CallInActivity), 2000));
        assertEquals(CallRecordDetail.CALLRECORD_STATE_CALLIN_HANGUP,
                TableCallRecordDetail.listCallRecordDetail(dad.phone).get(0).getState());

        dad.call(AppRunningInfo.getAgoraUid(), "1");
        assertTrue(host.runUntilTop(CallInActivity.class, 2000));
        host.top().findViewById(R.id.accept_audio_button).performClick();
        assertTrue(host.runUntilTop(AudioActivity.class, 2000));
        assertTrue(host.runUntil(() -> dad.got("accepted " + dad.channel + " {\"call_type\":\"0\"}"), 2000));
    }
}
