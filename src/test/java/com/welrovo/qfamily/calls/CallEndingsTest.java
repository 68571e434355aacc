package com.welrovo.qfamily.calls;

import com.welrovo.qfamily.AbstractActivity.CallAbstractActivity;
import com.welrovo.qfamily.Activity.CallInActivity;
import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.VideoActivity;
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
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Calls that end before talking: the user cancels a call out, the relative refuses one, the caller
 * gives up ringing the TV (each recorded with its state), and a call during a talk is refused as
 * busy while the talk goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEndingsTest {

    @Test
    public void unansweredCallsAreRecordedAndACallDuringATalkIsBusy() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SecondDevice mum = new SecondDevice("13900000002", "妈妈", 0);
        SecondDevice aunt = new SecondDevice("13900000006", "阿姨", 0);
        BackendServer backend = BackendServer.get();
        backend.addRelation("13800000001", mum.phone, "亲情交流", 0);
        host.signIn("13800000001", "我");
        assertTrue(host.runUntil(() -> TableRelativeBook.hasRelative(mum.phone), 5000));
        long mumId = Long.parseLong(backend.userIdOf(mum.phone));

        CallAbstractActivity.startCallOutgoing(mum.phone, mumId, "1", 0);
        assertTrue(host.runUntil(() -> mum.channel != null && host.top() instanceof CallOutActivity, 2000));
        host.top().findViewById(R.id.hangup_button).performClick();
        assertTrue(host.runUntil(() -> mum.got("end " + mum.channel + " ") && host.top() instanceof MainHomeActivity, 2000));
        assertEquals(CallRecordDetail.CALLRECORD_STATE_CALLOUT_HANGUP, lastState(mum.phone));

        mum.channel = null;
        CallAbstractActivity.startCallOutgoing(mum.phone, mumId, "1", 0);
        assertTrue(host.runUntil(() -> mum.channel != null, 2000));
        mum.signal.channelInviteRefuse(mum.channel, mum.peer, "");
        assertTrue(host.runUntilTop(MainHomeActivity.class, 2000));
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
        assertEquals(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLOUT, lastState(mum.phone));

        mum.call(AppRunningInfo.getAgoraUid(), "1");
        assertTrue(host.runUntilTop(CallInActivity.class, 2000));
        mum.signal.channelInviteEnd(mum.channel, mum.peer);
        assertTrue(host.runUntilTop(MainHomeActivity.class, 2000));
        assertEquals(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN, lastState(mum.phone));

        mum.call(AppRunningInfo.getAgoraUid(), "1");
        assertTrue(host.runUntilTop(CallInActivity.class, 2000));
        host.top().findViewById(R.id.accept_video_button).performClick();
        assertTrue(host.runUntilTop(VideoActivity.class, 2000));
        aunt.call(AppRunningInfo.getAgoraUid(), "1");
        assertTrue(host.runUntil(() -> aunt.got("end " + aunt.channel + " {\"reason\":\"busy\"}"), 2000));
        host.run(500);
        assertTrue(host.top() instanceof VideoActivity);
    }

    private static int lastState(String qid) {
        return TableCallRecordDetail.listCallRecordDetail(qid).get(0).getState();
    }
}
