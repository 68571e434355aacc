package com.welrovo.qfamily.home;

import android.app.Activity;
import android.app.AlertDialog;

import com.welrovo.qfamily.Utils.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What UpdateManager offers from the update check's reply. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void offersOnlyAnUpdateItCanDownload() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        Map<String, String> reply = new HashMap<>();
        reply.put("version_name", "9.9");
        UpdateManager.getInstance().setUpdateData(reply, screen);
        assertNull("no download_url, no offer", ShadowDialog.getLatestDialog());

        reply.put("download_url", "http://backend.example/a.apk");
        UpdateManager.getInstance().setUpdateData(reply, screen);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        UpdateManager.getInstance().setUpdateData(reply, screen);
        assertFalse("a second offer replaces the first", first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        UpdateManager.getInstance().dismissUpdateDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
