/*
 * Requests the service list for the relative id stored in AppRunningInfo, building a one-entry
 * parameter map itself, and forwards the listener's outcome to UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ObtainServicesController extends BaseController {
    private static final String OBTAIN_SERVICES="http://backend.example/relationShip/getService.do";

    public void ObtainServices(final UpdateViewCallBack updateViewCallBack){
        HashMap<String,String> params=new HashMap<>();
        // The id is read when the method runs, so it must be stored beforehand; HashMap allows a
        // null value, so a missing id is not caught here and goes on to HttpUtils.
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        HttpUtils.executeStringPost(OBTAIN_SERVICES, params, new HttpUtils.stringPostListener() {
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
