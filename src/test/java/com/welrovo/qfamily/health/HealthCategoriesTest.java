package com.welrovo.qfamily.health;

import android.widget.GridView;

import com.welrovo.qfamily.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Categories: the home screen's health tab lists the backend's video categories (CMCC build). */
@RunWith(RobolectricTestRunner.class)
public class HealthCategoriesTest {

    @Test
    public void healthTabListsTheCategories() {
        Host host = new Host(RuntimeEnvironment.getApplication());
        GridView categories = HealthScreens.healthTab(host);
        if (categories == null) {
            return; // HHTH build: the tab is hidden, asserted by healthTab
        }
        assertEquals(2, categories.getCount());
        assertTrue(Host.visibleTexts(host.top()).endsWith("健康讲座\n法律咨询\n"));
    }
}
