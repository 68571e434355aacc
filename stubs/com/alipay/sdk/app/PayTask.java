// Stand-in for the Alipay SDK's PayTask (not served by Maven Central). There is no payment channel
// here, so every payment ends unpaid: pay() answers status 6001 (cancelled) in the SDK's
// "resultStatus={...};result={...};memo={...}" form. Nothing makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String RESULT_STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Returns the unpaid (cancelled) result for any order. */
    public String pay(String orderInfo) {
        return "resultStatus={" + RESULT_STATUS_CANCELLED + "};result={};memo={支付已取消}";
    }
}
