/*
 * Requests video info using the caller's parameters and relays whichever listener outcome occurs
 * (success JSON, failure JSON or VolleyError) to the supplied UpdateViewCallBack unchanged.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ObtainVideoDetailController extends BaseController {
    private static final String OBTAIN_VIDEO_DETAIL="http://backend.example/video/getVideoInfo.do";

    /**
     * The callback must be final for the anonymous listener to capture it, and no keys are added,
     * so params must already carry everything the endpoint needs.
     */
    public void ObtainVideoDetail(final UpdateViewCallBack updateViewCallBack,HashMap<String,String> params){
        HttpUtils.executeStringPost(OBTAIN_VIDEO_DETAIL, params, new HttpUtils.stringPostListener() {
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
