/*
 * Turns a UserActionEntity into a flat string parameter map, adds the relative Qid from
 * AppRunningInfo, posts it to the play-record endpoint and forwards the outcome to
 * UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Entity.UserActionEntity;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UpLoadUserActionController   extends BaseController {

    private static final String UPLOAD_USER_ACTION="http://backend.example/video/userPlayRecord.do";

    /**
     * userAction must be non-null, because the first getter would throw NullPointerException
     * before any request is made.
     */
    public void UpLoadUserAction(final UpdateViewCallBack updateViewCallBack, UserActionEntity userAction){

        // The keys use mixed styles (camelCase, lower case, snake_case) and go into the map
        // exactly as spelled, so renaming one changes the request.
        HashMap<String,String> params=new HashMap<>();
        params.put("startTime",userAction.getStartTime());
        params.put("endTime",userAction.getEndTime());
        params.put("contentid",userAction.getContentid());
        params.put("productid",userAction.getProductid());
        params.put("videoname",userAction.getVideoname());
        params.put("totalTime",userAction.getTotalTime());
        params.put("videoid",userAction.getVideoId());
        // phone_number is filled from AppRunningInfo.getRelativeQid() rather than from the entity,
        // so it reflects the shared app state at call time.
        params.put("phone_number",AppRunningInfo.getRelativeQid());

        HttpUtils.executeStringPost(UPLOAD_USER_ACTION, params, new HttpUtils.stringPostListener() {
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
