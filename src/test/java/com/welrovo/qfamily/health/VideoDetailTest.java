package com.welrovo.qfamily.health;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.welrovo.qfamily.Activity.EPGActivity;
import com.welrovo.qfamily.Activity.VideoDetailActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A video's detail: its facts and episodes, and the buy button as isMonth and isCharge decide it
 * (free, charged and unpaid with its price, in the monthly package).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @Test
    public void detailShowsEpisodesAndBuyButton() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoDetailActivity free = HealthScreens.openVideo(host, 0);
        if (free == null) {
            return; // HHTH build: the tab is hidden, asserted by healthTab
        }
        String shown = Host.visibleTexts(free);
        assertTrue(shown, shown.contains("老年人高血压的日常管理\n王医生\n心内科\n|\n市第一人民医院\n"));
        assertEquals(2, free.<GridView>findViewById(R.id.video_child_grid).getCount());
        assertEquals("免费", buyButton(free));

        EPGActivity list = back(host, free);
        VideoDetailActivity charged = HealthScreens.video(host, list, 1);
        assertEquals("购买", buyButton(charged));
        assertTrue(Host.visibleTexts(charged).contains("9.9"));

        VideoDetailActivity monthly = HealthScreens.video(host, back(host, charged), 2);
        assertEquals("已包月", buyButton(monthly));
    }

    private static String buyButton(Activity detail) {
        return String.valueOf(detail.<TextView>findViewById(R.id.buy_btn).getText());
    }

    private static EPGActivity back(Host host, Activity detail) {
        detail.findViewById(R.id.tv_back_btn).performClick();
        assertTrue(host.runUntilTop(EPGActivity.class, 2000));
        return (EPGActivity) host.top();
    }
}
