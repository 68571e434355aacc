/*
 * Posts caller-supplied fields to the relationship-edit endpoint and passes the listener's success
 * or failure JSON, or a VolleyError, unchanged to the given UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyRelativeController extends  BaseController{

    private static final String MODIFY_RELATIVE="http://backend.example/relationShip/editRelationShip.do";

    public void ModifyRelative(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){

        // The three overrides map one to one onto the callback's three methods; which one fires is
        // decided inside HttpUtils, and nothing here inspects the response.
        HttpUtils.executeStringPost(MODIFY_RELATIVE, params, new HttpUtils.stringPostListener() {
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
