package com.welrovo.qfamily.health;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.welrovo.qfamily.Activity.VideoDetailActivity;
import com.welrovo.qfamily.Activity.VideoPlayerActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's result, which decides whether the detail screen counts the play: played to the
 * end is ACTIVITY_PLAY_END; a failed stream or back while loading is ACTIVITY_PLAY_CANCEL.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerResultTest {
    private static final String URL = "http://backend.example/media/h01-1.mp4";

    private VideoPlayerActivity player;
    private VideoView video;

    private MediaPlayer open() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        player = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("url", URL)).setup().get();
        video = player.findViewById(R.id.videoView);
        return Host.play(video);
    }

    private int result() {
        assertTrue(player.isFinishing());
        return shadowOf(player).getResultCode();
    }

    @Test
    public void playedToTheEndEndsThePlay() throws Exception {
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(VideoDetailActivity.ACTIVITY_PLAY_END, result());
    }

    @Test
    public void failedStreamCancelsThePlay() throws Exception {
        MediaPlayer stream = open();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(stream).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // VideoView shows the error, and its OK completes the play
        shadowOf(video).getOnCompletionListener().onCompletion(stream);
        assertEquals(VideoDetailActivity.ACTIVITY_PLAY_CANCEL, result());
    }

    @Test
    public void backWhileLoadingCancelsThePlay() throws Exception {
        open();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(VideoDetailActivity.ACTIVITY_PLAY_CANCEL, result());
    }
}
