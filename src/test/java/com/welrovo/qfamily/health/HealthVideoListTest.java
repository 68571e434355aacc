package com.welrovo.qfamily.health;

import android.widget.GridView;

import com.welrovo.qfamily.Activity.EPGActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A category's list: clicking a category opens EPGActivity with that category's videos. */
@RunWith(RobolectricTestRunner.class)
public class HealthVideoListTest {

    @Test
    public void categoryListsItsVideos() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        GridView categories = HealthScreens.healthTab(host);
        if (categories == null) {
            return; // HHTH build: the tab is hidden, asserted by healthTab
        }
        EPGActivity list = HealthScreens.category(host, categories, 1);
        GridView videos = list.findViewById(R.id.video_grid_view);
        assertEquals(2, videos.getCount());
        assertTrue(Host.visibleTexts(list).endsWith("法律咨询\n赡养纠纷怎么办\n遗嘱订立须知\n"));
    }
}
