package com.welrovo.qfamily.signin;

import android.app.Activity;
import android.widget.TextView;

import com.welrovo.qfamily.Activity.ActivateActivity;
import com.welrovo.qfamily.Activity.StartUpActivity;
import com.welrovo.qfamily.Host;
import com.welrovo.qfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Activation's own checks: a malformed number, then a wrong code, are refused with the app's messages. */
@RunWith(RobolectricTestRunner.class)
public class WrongCodeTest {

    @Test
    public void malformedNumberAndWrongCodeAreRefused() {
        BackendServer backend = BackendServer.start();
        Host.guideSeen();
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.start(StartUpActivity.class, null);
        assertTrue(host.runUntilTop(ActivateActivity.class, 5000));
        Activity activate = host.top();

        ((TextView) activate.findViewById(R.id.phone_number_edittext)).setText("23800003333");
        activate.findViewById(R.id.get_activate_code_button).performClick();
        assertEquals(activate.getString(R.string.binding_error_number_format), ShadowToast.getTextOfLatestToast());

        ((TextView) activate.findViewById(R.id.phone_number_edittext)).setText("13800003333");
        activate.findViewById(R.id.get_activate_code_button).performClick();
        // the app's reply, not only the backend's code: a late reply would toast over the refusal
        assertTrue(host.runUntil(() -> ShadowToast.showedToast("验证码已发送至13800003333"), 5000));
        String wrong = backend.smsCodeFor("13800003333").equals("1111") ? "2222" : "1111";
        ((TextView) activate.findViewById(R.id.activate_code_edittext)).setText(wrong);
        activate.findViewById(R.id.agree_checkbox).performClick();
        activate.findViewById(R.id.ok_button).performClick();

        assertTrue(host.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue("activation stays open", host.top() instanceof ActivateActivity);
    }
}
