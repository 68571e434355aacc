/*
 * Fetches a video list for the caller's parameters via executeStringPost and hands the outcome to
 * the given UpdateViewCallBack, one callback method per listener case.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ObtainVideoListController extends  BaseController {
    private static final String OBTAIN_VIDEO_LIST="http://backend.example/video/getVideoList.do";

    /**
     * Nothing is added to params, so every key the endpoint expects must come from the caller, and
     * results reach it only through the final callback.
     */
    public void ObtainVideoList(final UpdateViewCallBack updateViewCallBack,HashMap<String,String> params){
        HttpUtils.executeStringPost(OBTAIN_VIDEO_LIST, params, new HttpUtils.stringPostListener() {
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
