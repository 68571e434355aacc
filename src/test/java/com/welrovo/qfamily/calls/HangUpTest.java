package com.welrovo.qfamily.calls;

import android.app.AlertDialog;
import android.widget.GridView;

import com.welrovo.qfamily.Activity.AudioActivity;
import com.welrovo.qfamily.Activity.CallInActivity;
import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Activity.CallRecordDetailActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import io.agora.rtc.RtcEngine;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the user hangs up a video call, then a caller not in the book hangs up an audio call; each
 * side's screen closes, statistics go up, the record shows in the call-records tab and the stranger
 * is offered for the book and added.
 */
@RunWith(RobolectricTestRunner.class)
public class HangUpTest {

    @Test
    public void hangingUpFromEitherSideClosesBothRecordsAndReports() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SecondDevice dad = new SecondDevice("13900000003", "爸爸", 0);
        SecondDevice stranger = new SecondDevice("13900000009", "", 0);
        BackendServer backend = BackendServer.get();
        backend.addRelation("13800000001", dad.phone, "亲情交流", 0);
        MainHomeActivity home = host.signIn("13800000001", "我");
        assertTrue(host.runUntil(() -> TableRelativeBook.hasRelative(dad.phone), 5000));

        talk(host, dad, R.id.accept_video_button, VideoActivity.class);
        host.top().findViewById(R.id.hungupBtn).performClick();
        assertTrue(host.runUntil(() -> dad.got("message " + SecondDevice.HANG_UP) && dad.got("left " + AppRunningInfo.getAgoraUid()), 2000));
        assertTrue(host.top() instanceof MainHomeActivity);
        assertTrue(host.runUntil(() -> !backend.requestsTo("/agora/callLog.do").isEmpty(), 5000));
        Map<String, String> stats = backend.requestsTo("/agora/callRecord.do").get(0);
        assertEquals(backend.userIdOf(dad.phone), stats.get("otherId"));
        assertEquals(dad.channel, backend.requestsTo("/agora/callLog.do").get(0).get("channelName"));
        assertEquals(CallRecordDetail.CALLRECORD_STATE_CALLIN, TableCallRecordDetail.listCallRecordDetail(dad.phone).get(0).getState());
        home.findViewById(R.id.recordBtn).requestFocus();
        host.run(200);
        assertTrue(Host.visibleTexts(home), Host.visibleTexts(home).contains("爸爸"));
        ((GridView) home.findViewById(R.id.call_record_gridView)).performItemClick(null, 0, 0);
        assertTrue(host.runUntilTop(CallRecordDetailActivity.class, 2000));
        assertEquals(1, ((GridView) host.top().findViewById(R.id.call_record_gridView)).getCount()); // the call's detail
        host.top().findViewById(R.id.phone_call_btn).performClick(); // the record's page calls back
        String talked = dad.channel;
        assertTrue(host.runUntil(() -> !talked.equals(dad.channel) && host.top() instanceof CallOutActivity, 2000));
        host.top().findViewById(R.id.hangup_button).performClick();
        assertTrue(host.runUntilTop(CallRecordDetailActivity.class, 2000));

        talk(host, stranger, R.id.accept_audio_button, AudioActivity.class);
        stranger.hangUp();
        assertTrue(host.runUntilTop(CallRecordDetailActivity.class, 2000));
        host.run(100);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertTrue(shadowOf(offer).getMessage().toString().contains(stranger.phone));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> TableRelativeBook.hasRelative(stranger.phone), 5000));
    }

    @Test
    public void callerLeavingRightAfterJoiningClosesTheVideoScreen() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SecondDevice mum = new SecondDevice("13900000005", "妈妈", 0);
        BackendServer.get().addRelation("13800000001", mum.phone, "亲情交流", 0);
        host.signIn("13800000001", "我");
        assertTrue(host.runUntil(() -> TableRelativeBook.hasRelative(mum.phone), 5000));

        mum.call(AppRunningInfo.getAgoraUid(), "1");
        assertTrue(host.runUntilTop(CallInActivity.class, 2000));
        host.top().findViewById(R.id.accept_video_button).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof VideoActivity
                && RtcEngine.channelMembers(mum.channel).contains(AppRunningInfo.uid), 5000));
        // her first frame reaches the TV after she has left: the view's setup fails and is retried
        mum.joinMedia(true);
        mum.hangUp();
        host.run(1000);
        assertTrue(host.top() instanceof MainHomeActivity);
    }

    /** caller rings the TV; the user answers with the given button; both join the talk's channel. */
    private static void talk(Host host, SecondDevice caller, int answer, Class<?> screen) throws Exception {
        caller.call(AppRunningInfo.getAgoraUid(), answer == R.id.accept_video_button ? "1" : "0");
        assertTrue(host.runUntilTop(CallInActivity.class, 2000));
        host.top().findViewById(answer).performClick();
        assertTrue(host.runUntil(() -> screen.isInstance(host.top())
                && BackendServer.get().channelKeyOf(caller.channel) != null, 5000));
        caller.joinMedia(answer == R.id.accept_video_button);
        host.run(200);
    }
}
