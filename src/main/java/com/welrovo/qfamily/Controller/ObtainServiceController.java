/*
 * Posts caller-supplied parameters to the custom-service call endpoint and relays success JSON,
 * failure JSON or a VolleyError to the given UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ObtainServiceController extends BaseController {

    private static final String OBTAIN_SERVICE = "http://backend.example/user/callCustomService.do";

    /**
     * params is neither read nor changed here, so an empty or null map is passed through
     * unchecked, and the outcome reaches the caller only through the final callback.
     */
    public void ObtainService(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        HttpUtils.executeStringPost(OBTAIN_SERVICE, params, new HttpUtils.stringPostListener() {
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
