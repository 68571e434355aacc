package com.welrovo.qfamily.home;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.PersonalInfoActivity;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: the version, the user's own page, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Test
    public void personalInfoVersionAndLogOut() throws Exception {
        Home.backendWith();
        Application app = RuntimeEnvironment.getApplication();
        Host host = new Host(app);
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        Home.tab(host, home, R.id.moreBtn);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(Host.visibleTexts(home).contains(version + "\n"));

        home.findViewById(R.id.personal_btn).performClick();
        Activity page = host.top();
        assertTrue(page instanceof PersonalInfoActivity);
        assertTrue(Host.visibleTexts(page).contains("Anna\n" + Home.OWNER + "\n"));
        ImageView avatar = page.findViewById(R.id.my_avatar);
        assertTrue("the backend's picture", host.runUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64, 5000));
        page.findViewById(R.id.tv_back_btn).performClick();
        host.run(100);
        assertTrue(home == host.top());

        home.findViewById(R.id.out_btn).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.positive_btn).performClick();
        host.run(500);
        assertFalse("signalling offline", BackgroundService.getService().isOnline());
        assertEquals("user info removed", "", AppRunningInfo.getRelativeQid());
        assertNull("screens closed", host.top());
    }
}
