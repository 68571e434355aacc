package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Counts one play of a video; the reply's obj.count_sum is the video's new play count.
 */
public class AddVideoCountController extends BaseController {

    private static final String ADD_VIDEO_COUNT="http://backend.example/video/addVideoCount.do";

    public void AddVideoCount(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){
        HttpUtils.executeStringPost(ADD_VIDEO_COUNT, params, new HttpUtils.stringPostListener() {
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
