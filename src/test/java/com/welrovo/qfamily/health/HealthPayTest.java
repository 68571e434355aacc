package com.welrovo.qfamily.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.welrovo.qfamily.Activity.PayWebView;
import com.welrovo.qfamily.Activity.VideoDetailActivity;
import com.welrovo.qfamily.Activity.VideoPlayerActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay: a charged, unpaid video's episode asks to pay; confirming orders it and opens the billing
 * service's pay page, which answers unpaid, so the detail screen shows the failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPayTest {

    @Test
    public void unpaidVideoAsksToPayAndPayingFails() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        VideoDetailActivity detail = HealthScreens.openVideo(host, 1);
        if (detail == null) {
            return; // HHTH build: the tab is hidden, asserted by healthTab
        }
        GridView episodes = detail.findViewById(R.id.video_child_grid);
        episodes.performItemClick(null, 0, episodes.getItemIdAtPosition(0));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("该节目为付费项目，是否购买？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue("pay page opened", host.runUntilTop(PayWebView.class, 5000));
        PayWebView pay = (PayWebView) host.top();
        List<Map<String, String>> orders = BackendServer.get().requestsTo("/payment/videoPayment.do");
        assertEquals("h02", orders.get(0).get("videoid"));
        HealthScreens.runPayPage(pay);
        HealthScreens.leavePayPage(pay);

        assertTrue(host.runUntilTop(VideoDetailActivity.class, 5000));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        host.run(1000);
        assertFalse(host.top() instanceof VideoPlayerActivity);
    }
}
