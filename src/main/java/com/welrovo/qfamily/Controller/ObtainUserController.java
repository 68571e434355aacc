/*
 * Fetches user info for caller-supplied parameters through executeStringPost and forwards the
 * listener's success or failure JSON, or a VolleyError, to UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ObtainUserController  extends BaseController{
    private static final String OBTAIN_USER="http://backend.example/user/getUserInfo.do";

    public void ObtainUser(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){
        // Each override calls exactly one callback method and returns, and the response object is
        // handed over without being read.
        HttpUtils.executeStringPost(OBTAIN_USER, params, new HttpUtils.stringPostListener() {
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
