/*
 * Posts caller-supplied login parameters with HttpUtils.executeStringPost and forwards the
 * listener's success or failure JSON, or a VolleyError, unchanged to the given UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginController extends BaseController{

    private static final String LOGIN_AUTO="http://backend.example/user/userLogin.do";

    /**
     * The callback is final because the anonymous listener below captures it, and no keys are
     * added here, so params must already hold every login field.
     */
    public void Login(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){

        HttpUtils.executeStringPost(LOGIN_AUTO, params, new HttpUtils.stringPostListener() {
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
