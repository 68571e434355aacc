package com.welrovo.qfamily.calls;

import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.welrovo.qfamily.AbstractActivity.CommunicateAbstractActivity;
import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.RelativeInfoActivity;
import com.welrovo.qfamily.Activity.VideoActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the user calls a relative from the relative's page; the relative's phone answers and the video shows. */
@RunWith(RobolectricTestRunner.class)
public class CallOutTest {

    @Test
    public void callFromRelativePageIsAnsweredAndShowsTheRemoteVideo() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        SecondDevice mum = new SecondDevice("13900000002", "妈妈", 0);
        BackendServer.get().addRelation("13800000001", mum.phone, "亲情交流", 0);
        MainHomeActivity home = host.signIn("13800000001", "我");
        assertTrue(host.runUntil(() -> BackgroundService.getService().isOnline(), 5000));

        home.findViewById(R.id.relativeBtn).requestFocus();
        assertTrue(host.runUntil(() -> {
            GridView grid = home.findViewById(R.id.call_record_gridView);
            return grid != null && grid.getCount() > 1;
        }, 5000));
        GridView grid = home.findViewById(R.id.call_record_gridView);
        grid.performItemClick(null, 1, 1);
        assertTrue(host.runUntilTop(RelativeInfoActivity.class, 2000));
        host.top().findViewById(R.id.phone_call_btn).performClick();

        assertTrue(host.runUntilTop(CallOutActivity.class, 2000));
        assertTrue(Host.visibleTexts(host.top()).contains("妈妈"));
        assertTrue(host.runUntil(() -> mum.channel != null, 2000));
        assertTrue(mum.received.toString(), mum.received.get(0).contains("\"call_type\":\"1\""));
        mum.accept("1");
        assertTrue(host.runUntilTop(VideoActivity.class, 2000));
        VideoActivity video = (VideoActivity) host.top();
        assertTrue(host.runUntil(() -> BackendServer.get().channelKeyOf(mum.channel) != null, 5000));
        mum.joinMedia(true);
        host.run(500);

        SurfaceView remote = (SurfaceView) ((ViewGroup) video.findViewById(R.id.remoteFrame)).getChildAt(0);
        assertEquals(remote, remoteCanvases(video).get(mum.uid).view);
    }

    /** The renderer views the talk screen's engine draws the other members into, by uid. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, VideoCanvas> remoteCanvases(CommunicateAbstractActivity screen) throws Exception {
        Field engine = CommunicateAbstractActivity.class.getDeclaredField("rtcEngine");
        engine.setAccessible(true);
        Field canvases = RtcEngine.class.getDeclaredField("remoteCanvases");
        canvases.setAccessible(true);
        return (Map<Integer, VideoCanvas>) canvases.get(engine.get(screen));
    }
}
