package com.welrovo.qfamily.home;

import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A second after home opens, the relatives book comes from the backend into the open tab. */
@RunWith(RobolectricTestRunner.class)
public class RelativeBookDownloadTest {

    @Test
    public void bookArrivesInOpenTab() {
        BackendServer backend = Home.backendWith("13900000002", "Dora", "亲情交流");
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        Home.tab(host, home, R.id.relativebookBtn);
        assertFalse("not loaded before the second", Host.visibleTexts(home).contains("Dora"));

        assertTrue(host.runUntil(() -> Host.visibleTexts(home).contains("Dora"), 3000));
        assertEquals(backend.userIdOf(Home.OWNER),
                backend.requestsTo("/relationShip/getRelationShipList.do").get(0).get("relative_id_for_send"));
    }
}
