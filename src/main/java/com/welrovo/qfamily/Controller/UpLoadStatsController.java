/*
 * Posts caller-supplied call statistics to the call-log endpoint and relays success JSON, failure
 * JSON or a VolleyError unchanged to UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UpLoadStatsController extends BaseController {

    private static final String UPLOAD_STATS="http://backend.example/agora/callLog.do";

    /**
     * The method adds nothing to params and reads no response field, so every key must come from
     * the caller, and results return only through the final callback.
     */
    public void UpLoadStats(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){
        HttpUtils.executeStringPost(UPLOAD_STATS, params, new HttpUtils.stringPostListener() {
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
