/*
 * Posts caller-supplied parameters to the unbanding endpoint and passes the listener's success
 * JSON, failure JSON or VolleyError straight to UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UnBlindDeviceController extends BaseController {

    private static final String UNBLIND_DEVICE ="http://backend.example/banding/unbanding.do" ;

    public void unblindDevice(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){
        // Each override forwards its argument unchanged to the matching callback method, so the
        // caller sees exactly what HttpUtils delivered.
        HttpUtils.executeStringPost(UNBLIND_DEVICE, params, new HttpUtils.stringPostListener() {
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
