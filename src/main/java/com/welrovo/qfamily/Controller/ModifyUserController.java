/*
 * Sends the caller's user-info changes to the modify-user endpoint with executeStringPost and
 * relays the outcome through UpdateViewCallBack without reading or altering the JSON.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyUserController extends BaseController{

    private static final String MODIFY_USER ="http://backend.example/user/getUserModifyUserinfo.do" ;

    /**
     * params is passed to HttpUtils as given with no keys added here, so the caller must supply
     * every field the endpoint expects.
     */
    public void ModifyUser(final UpdateViewCallBack updateViewCallBack,HashMap<String,String> params){
        HttpUtils.executeStringPost(MODIFY_USER, params, new HttpUtils.stringPostListener() {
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
