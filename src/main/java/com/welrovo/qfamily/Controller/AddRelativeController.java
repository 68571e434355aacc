package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AddRelativeController extends BaseController {
    private static final String ADD_RELATIVE = "http://backend.example/relationShip/addRelationShip.do";

    public void AddRelative(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {

        HttpUtils.executeStringPost(ADD_RELATIVE, params, new HttpUtils.stringPostListener() {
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
