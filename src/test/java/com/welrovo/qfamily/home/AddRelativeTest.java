package com.welrovo.qfamily.home;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first cell of a group's tab adds a relative to that group by number. */
@RunWith(RobolectricTestRunner.class)
public class AddRelativeTest {

    @Test
    public void addsToTheTabsGroup() {
        BackendServer backend = Home.backendWith("13900000002", "Dora", "亲情交流");
        backend.registerUser("13900000005", "Emil");
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        Home.awaitBook(host);
        Home.tab(host, home, R.id.marketBtn);

        Home.clickCell(host, home, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        EditText number = pop.getContentView().findViewById(R.id.add_edit);
        View ok = pop.getContentView().findViewById(R.id.okBtn);
        number.setText("1390000000");
        assertFalse("ten digits", ok.isEnabled());
        number.setText("13900000005");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(host.runUntil(() -> Host.visibleTexts(home).contains("Emil"), 3000));
        assertFalse(pop.isShowing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的超市", backend.requestsTo("/relationShip/addRelationShip.do").get(0).get("group_name_update"));

        // A number already in the book: the backend's refusal is shown and nothing changes.
        Home.clickCell(host, home, 0);
        number.setText("13900000002");
        ok.performClick();
        host.run(1000);
        assertEquals("该号码已在亲友录中", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());
        assertFalse(Host.visibleTexts(home).contains("Dora"));
    }
}
