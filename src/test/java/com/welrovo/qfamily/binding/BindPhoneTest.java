package com.welrovo.qfamily.binding;

import android.widget.GridView;
import android.widget.ImageView;

import com.welrovo.qfamily.Activity.BlindActivity;
import com.welrovo.qfamily.Activity.MainHomeActivity;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More tab → binding screen: its QR code (renewed each minute) binds a phone (as the phone app posts it), the list shows it, unbinding removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindPhoneTest {
    private static final String TV = "13800000071";
    private static final String PHONE = "13900000072";

    @Test
    public void phoneBindsByQrCodeShowsInListAndUnbinds() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        MainHomeActivity home = host.signIn(TV, "Grandma");
        home.findViewById(R.id.moreBtn).requestFocusFromTouch();
        host.run(200);
        home.findViewById(R.id.blind_tv_btn).performClick();
        assertTrue(host.runUntilTop(BlindActivity.class, 2000));
        BlindActivity blind = (BlindActivity) host.top();
        host.run(1000);

        JSONObject first = qrCode(blind);
        assertEquals(TV, first.getString("phone_number"));
        assertEquals(String.valueOf(ConfigOfApplication.getTerminalType()), first.getString("binding_box_type"));
        host.run(60000); // renewed once a minute, with a new timestamp
        JSONObject qr = qrCode(blind);
        assertEquals(TV, qr.getString("phone_number"));
        assertTrue(qr.getLong("timestamp") > first.getLong("timestamp"));

        // The phone app scans the code and posts its fields with its own user id.
        Map<String, String> form = new HashMap<>();
        form.put("relative_id_for_send", BackendServer.get().registerUser(PHONE, "Grandson"));
        for (String field : new String[]{"phone_number", "binding_box_type", "timestamp"}) {
            form.put(field, qr.getString(field));
        }
        assertTrue(Host.post("http://backend.example/banding/banding.do", form).contains("\"success\":true"));
        assertTrue(host.runUntil(() -> Host.visibleTexts(blind).contains("Grandson\n" + PHONE + "\n"), 5000));

        GridView list = blind.findViewById(R.id.tv_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.positive_btn).performClick();
        assertTrue(host.runUntil(() -> !Host.visibleTexts(blind).contains(PHONE), 5000));
        host.run(3000); // later polls of the backend's list keep it away
        assertFalse(Host.visibleTexts(blind).contains(PHONE));
    }

    private static JSONObject qrCode(BlindActivity blind) throws Exception {
        return new JSONObject(Host.qrCode((ImageView) blind.findViewById(R.id.qrcode)));
    }
}
