/*
 * Requests a signaling key for the current Agora uid, taken from AppRunningInfo rather than from
 * the caller, and passes success JSON, failure JSON or a VolleyError on to the caller's
 * UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginAgoraController extends BaseController {
    private static final String SIGNALING_KEY = "http://backend.example/getkey/getSignalingKey.do";
    public void LoginAgora(final UpdateViewCallBack updateViewCallBack){
        HashMap<String,String> params=new HashMap<>();
        // The uid is read from shared app state at call time, so it must be stored there first;
        // HashMap accepts a null value, so an unset uid is not rejected here.
        params.put("uid", AppRunningInfo.getAgoraUid());

        HttpUtils.executeStringPostUnchecked(SIGNALING_KEY, params, new HttpUtils.stringPostListener() {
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
