package com.welrovo.qfamily.health;

import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrovo.qfamily.Activity.VideoDetailActivity;
import com.welrovo.qfamily.Activity.VideoPlayerActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play: a free video's episode opens the player with its url; played to its end, the video's
 * play count goes up on the detail screen and the user's viewing record reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPlayTest {
    private static final String URL = "http://backend.example/media/h01-2.mp4";

    @Test
    public void freeEpisodePlaysAndIsCounted() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoDetailActivity detail = HealthScreens.openVideo(host, 0);
        if (detail == null) {
            return; // HHTH build: the tab is hidden, asserted by healthTab
        }
        TextView playTimes = detail.findViewById(R.id.play_times);
        assertEquals("0", playTimes.getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));

        GridView episodes = detail.findViewById(R.id.video_child_grid);
        episodes.performItemClick(null, 1, episodes.getItemIdAtPosition(1));
        assertTrue("player opened", host.runUntilTop(VideoPlayerActivity.class, 5000));
        VideoView video = host.top().findViewById(R.id.videoView);
        assertEquals(URL, shadowOf(video).getVideoURIString());
        Host.play(video);

        assertTrue("player ended", host.runUntilTop(VideoDetailActivity.class, 5000));
        assertTrue("count shown", host.runUntil(() -> playTimes.getText().toString().equals("1"), 5000));
        assertTrue(host.runUntil(() -> !BackendServer.get().viewingRecordsOf(HealthScreens.PHONE).isEmpty(), 5000));
        Map<String, String> record = BackendServer.get().viewingRecordsOf(HealthScreens.PHONE).get(0);
        assertEquals("h01", record.get("videoid"));
        assertEquals("c-h01-2", record.get("contentid"));
        assertEquals("第2集", record.get("videoname"));
        assertEquals("3000", record.get("totalTime"));
    }

    /** The server gone, an episode shows the failure on the screen and leaves no thread behind. */
    @Test
    public void episodeWithTheServerGoneShowsTheFailure() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoDetailActivity detail = HealthScreens.openVideo(host, 0);
        if (detail == null) {
            return; // HHTH build: the tab is hidden, asserted by healthTab
        }
        int loopersBefore = threadsLooping();
        BackendServer.get().stop();

        GridView episodes = detail.findViewById(R.id.video_child_grid);
        episodes.performItemClick(null, 0, episodes.getItemIdAtPosition(0));
        assertTrue(host.runUntil(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.run(500);
        assertEquals(loopersBefore, threadsLooping());
    }

    private static int threadsLooping() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                count += "android.os.Looper".equals(frame.getClassName()) && "loop".equals(frame.getMethodName()) ? 1 : 0;
            }
        }
        return count;
    }
}
