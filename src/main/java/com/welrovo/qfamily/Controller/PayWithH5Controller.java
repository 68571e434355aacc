/*
 * Posts payment parameters supplied by the caller to the video-payment endpoint and relays the
 * listener's success JSON, failure JSON or VolleyError to UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PayWithH5Controller extends BaseController {

    private static final String  PAY_WITH_H5="http://backend.example/payment/videoPayment.do";

    /**
     * success, failure and error map straight onto onExecuteSuccess, onExecuteFailure and
     * onExecuteError; no parsing or retry happens in this method.
     */
    public void PayWithH5(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params ){
        HttpUtils.executeStringPost(PAY_WITH_H5, params, new HttpUtils.stringPostListener() {
            @Override
            public void success(JSONObject response) {
                updateViewCallBack.onExecuteSuccess(response);

            }

            @Override
            public void failure(JSONObject response) {
                updateViewCallBack.onExecuteFailure(response);
            }

            @Override
            public void error(VolleyError volleyError) {
                updateViewCallBack.onExecuteError(volleyError);
            }
        });

    }

}
