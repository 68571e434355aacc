/*
 * Sends a caller-built parameter map to the relationship-delete endpoint through
 * HttpUtils.executeStringPost, then relays whichever of the listener's three outcomes arrives
 * (success JSON, failure JSON or a VolleyError) to the supplied UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteRelativeController extends BaseController{
    private static final String DELETE_RELATIVE ="http://backend.example/relationShip/deleteRelationShip.do" ;

    /**
     * The callback is final so the anonymous listener can capture it, and since the method returns
     * void the result reaches the caller only through that callback.
     */
    public void DeleteRelative(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){

        HttpUtils.executeStringPost(DELETE_RELATIVE, params, new HttpUtils.stringPostListener() {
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
