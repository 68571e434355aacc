package com.welrovo.qfamily.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Outside the CMCC build, home offers a newer version a second after it opens, and More's check
 * button says when there is none; the CMCC build never asks.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static final String CHECK = "/user/checkUpdate.do";

    @Test
    public void offersNewerVersionOutsideCmcc() {
        BackendServer backend = Home.backendWith();
        backend.setNewestVersion(ConfigOfApplication.getAppVersionCode() + 1, "9.9", "http://backend.example/qfamily.apk");
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(Home.OWNER, "Anna");
        if (ConfigOfApplication.isServiceCompany("CMCC")) {
            host.run(2000);
            Home.tab(host, home, R.id.moreBtn);
            home.findViewById(R.id.check_btn).performClick();
            host.run(1000);
            assertEquals(0, backend.requestsTo(CHECK).size());
            return;
        }
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 5000));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(String.valueOf(shadowOf(offer).getMessage()).contains("9.9"));
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Home.tab(host, home, R.id.moreBtn);

        backend.setNewestVersion(0, null, null);
        home.findViewById(R.id.check_btn).performClick();
        host.run(1000);
        assertEquals(2, backend.requestsTo(CHECK).size());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
