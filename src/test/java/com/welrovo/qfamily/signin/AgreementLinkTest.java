package com.welrovo.qfamily.signin;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.welrovo.qfamily.Activity.ActivateActivity;
import com.welrovo.qfamily.Activity.AgreementActivity;
import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activation links to the agreement, a page shipped with the app. */
@RunWith(RobolectricTestRunner.class)
public class AgreementLinkTest {

    @Test
    public void protocolLinkShowsShippedAgreement() throws Exception {
        Host.guideSeen();
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.start(StartUpActivity.class, null);
        assertTrue(host.runUntilTop(ActivateActivity.class, 5000));
        host.top().findViewById(R.id.protocol_textview).performClick();
        assertTrue(host.runUntilTop(AgreementActivity.class, 2000));

        ViewGroup content = host.top().findViewById(android.R.id.content);
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
        assertEquals(AgreementActivity.AGREEMENT_HTML, shadowOf(page).getLastLoadedUrl());
        try (InputStream in = host.top().getAssets().open("myhtml/agreement.html")) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
    }
}
