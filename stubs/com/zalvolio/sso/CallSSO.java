// Stand-in for the operator's sign-on SDK's CallSSO (not served by Maven Central). prepare() stands
// for starting the sign-on service: it hands the caller's Handler message what == 1 with an
// SSOManager, posted so it is handled after the caller's current code has run. No real sign-in.
package com.zalvolio.sso;

import android.content.Context;
import android.os.Handler;

public class CallSSO {

    private final Handler handler;

    public CallSSO(Context context, Handler handler) {
        this.handler = handler;
    }

    /** "Starts" the sign-on service; it is ready at once and reports with message what == 1. */
    public void prepare() {
        handler.obtainMessage(1, new SSOManager()).sendToTarget();
    }
}
