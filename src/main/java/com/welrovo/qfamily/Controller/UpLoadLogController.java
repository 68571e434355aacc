/*
 * Sends caller-built error-log fields to the error-log endpoint with executeStringPost and
 * forwards the result to the supplied UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UpLoadLogController  extends BaseController
{
    private static final String UPLOAD_LOG="http://backend.example/errorLog/toErrorLog.do";

    /**
     * params is passed on as given with nothing added or checked, and the callback is final so the
     * anonymous listener below can capture it.
     */
    public void UpLoadLog(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){

        HttpUtils.executeStringPost(UPLOAD_LOG, params, new HttpUtils.stringPostListener() {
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
