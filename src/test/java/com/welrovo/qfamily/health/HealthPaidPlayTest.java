package com.welrovo.qfamily.health;

import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrovo.qfamily.Activity.PayWebView;
import com.welrovo.qfamily.Activity.VideoDetailActivity;
import com.welrovo.qfamily.Activity.VideoPlayerActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay, paid: when the billing service has the purchase paid (set by this test), the pay page
 * reports it, the detail is fetched again and shows it bought, and the episode plays.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPaidPlayTest {

    @Test
    public void paidVideoPlays() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoDetailActivity detail = HealthScreens.openVideo(host, 1);
        if (detail == null) {
            return; // HHTH build: the tab is hidden, asserted by healthTab
        }
        TextView buy = detail.findViewById(R.id.buy_btn);
        buy.performClick();
        assertTrue("pay page opened", host.runUntilTop(PayWebView.class, 5000));
        BackendServer.get().setPaid(AppRunningInfo.getRelativeId(), "h02"); // the user pays at the billing service
        HealthScreens.runPayPage(host.top());
        HealthScreens.leavePayPage(host.top());

        assertTrue(host.runUntilTop(VideoDetailActivity.class, 5000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue("detail fetched again", host.runUntil(() -> buy.getText().toString().equals("已购买"), 5000));
        GridView episodes = detail.findViewById(R.id.video_child_grid);
        episodes.performItemClick(null, 0, episodes.getItemIdAtPosition(0));
        assertTrue("player opened", host.runUntilTop(VideoPlayerActivity.class, 5000));
        VideoView video = host.top().findViewById(R.id.videoView);
        assertEquals("http://backend.example/media/h02-1.mp4", shadowOf(video).getVideoURIString());
    }
}
