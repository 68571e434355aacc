/*
 * Forwards a form-style POST of the given parameters to one fixed endpoint and passes the outcome
 * unchanged to the caller's callback. Success and failure hand over the response JSON, and a
 * network error hands over the Volley error.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyController extends BaseController {


    /**
     * Constant endpoint that every Verify call posts to.
     */
    private static final String GET_VERIFY_CODE = "http://public.vendor.example/user/sendMessageCode.do";

    public void Verify(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        HttpUtils.executeStringPost(GET_VERIFY_CODE, params, new HttpUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                updateViewCallBack.onExecuteSuccess(s);
            }

            @Override
            public void failure(JSONObject s) {
                updateViewCallBack.onExecuteFailure(s);
            }

            @Override
            public void error(VolleyError volleyError) {
                updateViewCallBack.onExecuteError(volleyError);
            }
        });
    }
}
