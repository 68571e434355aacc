package com.welrovo.qfamily.home;

import android.app.Activity;

import com.welrovo.qfamily.Activity.CallOutActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.db.RelativeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The service button calls the book's clerk; before the book holds one, it says it can't. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void callsTheClerk() {
        Home.backendWith();
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        List<Activity> opened = Home.screensOpened();

        home.findViewById(R.id.serviceBtn).performClick(); // the book is not loaded yet
        host.run(100);
        assertEquals("暂时无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(opened.isEmpty());

        Home.awaitBook(host);
        home.findViewById(R.id.serviceBtn).performClick();
        host.run(300);
        assertTrue(opened.get(0) instanceof CallOutActivity);
        RelativeInfo clerk = (RelativeInfo) opened.get(0).getIntent().getSerializableExtra("call_relative");
        assertEquals("在线客服", clerk.getRelativeName());
        assertEquals(MessageKeys.FLAG_IS_CS_CLERK, clerk.getFlags());
    }
}
