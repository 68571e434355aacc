package com.welrovo.qfamily.home;

import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Tabs 1 and 3-6 show their group's relatives from the backend's book; tab 7 shows all but the clerk. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1080dp")
public class RelativesByGroupTest {
    private static final String[] NAMES = {"Fay", "Doc", "Mart", "Law", "Resi", "Nogroup"};

    @Test
    public void eachTabShowsItsGroup() {
        Home.backendWith("13900000011", "Fay", "亲情交流", "13900000012", "Doc", "我的医院",
                "13900000013", "Mart", "我的超市", "13900000014", "Law", "我的律师",
                "13900000015", "Resi", "我的社区", "13900000016", "Nogroup", "");
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        Home.awaitBook(host);

        int[] tabs = {R.id.relativeBtn, R.id.doctorBtn, R.id.marketBtn, R.id.laywerBtn, R.id.residenceBtn};
        for (int i = 0; i < tabs.length; i++) {
            Home.tab(host, home, tabs[i]);
            assertEquals("tab of " + NAMES[i], NAMES[i] + "\n", shown(home));
        }
        Home.tab(host, home, R.id.relativebookBtn);
        assertEquals("Doc\nFay\nLaw\nMart\nNogroup\nResi\n", shown(home));
        assertFalse("the clerk is the service button's", Host.visibleTexts(home).contains("在线客服"));
    }

    /** The relatives' names on screen, in the grid's order (by first letter). */
    private static String shown(MainHomeActivity home) {
        StringBuilder sb = new StringBuilder();
        for (String line : Host.visibleTexts(home).split("\n")) {
            if (line.matches("[A-Za-z]+")) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }
}
