package com.welrovo.qfamily.home;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.RelativeInfoActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableImage;
import com.welrovo.qfamily.db.TableRelativeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A relative's page from their cell: name, number and avatar, calls, and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class RelativePageTest {

    @Test
    public void showsCallsAndDeletes() {
        BackendServer backend = Home.backendWith("13900000002", "Dora", "亲情交流");
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        Home.awaitBook(host);
        Home.tab(host, home, R.id.relativeBtn);
        assertTrue("the cell's avatar comes from the backend",
                host.runUntil(() -> TableImage.getImageBysendId("13900000002") != null, 5000));

        Home.clickCell(host, home, 1);
        Activity page = host.top();
        assertTrue(page instanceof RelativeInfoActivity);
        String texts = Host.visibleTexts(page);
        assertTrue(texts, texts.contains("Dora\n") && texts.contains("13900000002\n"));
        BitmapDrawable avatar = (BitmapDrawable) ((ImageView) page.findViewById(R.id.relative_avatar)).getDrawable();
        assertEquals("the backend's picture, not the default", 64, avatar.getBitmap().getWidth());

        List<Activity> opened = Home.screensOpened();
        page.findViewById(R.id.tv_call_btn).performClick();
        host.run(500);
        Activity call = opened.get(0);
        assertTrue(call instanceof CallOutActivity);
        assertEquals(1, call.getIntent().getIntExtra("call_terminal_type", -1));
        assertEquals("13900000002", ((RelativeInfo) call.getIntent().getSerializableExtra("call_relative")).getRelativeQid());
        assertTrue("Dora is offline", page == host.top());

        page.findViewById(R.id.delete_friend_btn).performClick();
        assertTrue(host.runUntilTop(MainHomeActivity.class, 3000));
        assertEquals("13900000002", backend.requestsTo("/relationShip/deleteRelationShip.do").get(0).get("phone_number"));
        assertFalse(TableRelativeBook.hasRelative("13900000002"));
        host.run(200);
        assertFalse(Host.visibleTexts(home).contains("Dora"));
    }
}
