package com.welrovo.qfamily;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.Service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The program starts from its manifest: the Application's chain, the service, the launcher's screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromManifestAndShowsStartUpScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof agoraApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartUpActivity.class.getName(), launch.getComponent().getClassName());

        Host host = new Host(app);
        Activity startUp = host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertNotNull("the Application started the service", BackgroundService.getService());
        assertEquals("QFamily\n", Host.visibleTexts(startUp));
    }
}
