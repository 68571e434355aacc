package com.welrovo.qfamily.health;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.welrovo.qfamily.Activity.EPGActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Activity.VideoDetailActivity;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Fragment.HealthFragment;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's way to the health videos: the home screen's health tab, a category, a video. */
final class HealthScreens {
    static final String PHONE = "13800000001";

    private HealthScreens() {
    }

    /**
     * Signs in and moves to the health tab; answers its category grid once filled. The tab is
     * the CMCC build's only: in another build it is hidden, asserted here, and the answer is null.
     */
    static GridView healthTab(Host host) {
        MainHomeActivity home = host.signIn(PHONE, "李明");
        View tab = home.findViewById(R.id.healthBtn);
        if (!ConfigOfApplication.isServiceCompany("CMCC")) {
            assertEquals(View.GONE, tab.getVisibility());
            return null;
        }
        assertEquals(View.VISIBLE, tab.getVisibility());
        assertTrue(tab.requestFocus()); // the remote moves onto the tab
        assertTrue("categories shown", host.runUntil(() -> categories(home) != null && categories(home).getCount() > 0, 5000));
        return categories(home);
    }

    private static GridView categories(MainHomeActivity home) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        return shown instanceof HealthFragment ? (GridView) shown.getView().findViewById(R.id.call_record_gridView) : null;
    }

    /** Clicks the item at position and runs until cls is on top with its grid gridId filled. */
    static <T extends Activity> T open(Host host, GridView grid, int position, Class<T> cls, int gridId) {
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        assertTrue(cls.getSimpleName() + " opened", host.runUntilTop(cls, 5000));
        T top = cls.cast(host.top());
        GridView next = top.findViewById(gridId);
        assertTrue(cls.getSimpleName() + " loaded", host.runUntil(() -> next.getCount() > 0, 5000));
        return top;
    }

    static EPGActivity category(Host host, GridView categories, int position) {
        return open(host, categories, position, EPGActivity.class, R.id.video_grid_view);
    }

    static VideoDetailActivity video(Host host, EPGActivity list, int position) {
        return open(host, list.findViewById(R.id.video_grid_view), position, VideoDetailActivity.class, R.id.video_child_grid);
    }

    /** The system web view showing the pay page of PayWebView. */
    static WebView payPage(Activity pay) {
        ViewGroup content = pay.findViewById(android.R.id.content);
        return (WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
    }

    /** Loads the pay page from the billing service and runs its script's calls of the app's bridge, as the device's web view would. */
    static void runPayPage(Activity pay) throws Exception {
        String url = payPage(pay).getUrl();
        assertTrue(url, url.startsWith("http://backend.example/payment/page.do?order="));
        Host.runPage(payPage(pay));
    }

    /** The user leaves the pay page by its back button, which calls QFamily.onBackButtonClick(). */
    static void leavePayPage(Activity pay) throws Exception {
        Object bridge = shadowOf(payPage(pay)).getJavascriptInterface("QFamily");
        Method method = bridge.getClass().getMethod("onBackButtonClick");
        method.setAccessible(true);
        method.invoke(bridge);
    }

    /** The detail of video position in category 0, or null in a build without the health tab. */
    static VideoDetailActivity openVideo(Host host, int position) {
        GridView categories = healthTab(host);
        return categories == null ? null : video(host, category(host, categories, 0), position);
    }
}
