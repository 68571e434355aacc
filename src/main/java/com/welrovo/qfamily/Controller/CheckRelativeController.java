package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查号码是否为亲友控制器
 *
 */
public class CheckRelativeController extends BaseController {

    private static final String CHECK_RELATIVE = "http://backend.example/relationShip/checkRelationShip.do";

    /**
     * Posts the phone number with the sender's id; success means the number is a relative, and the
     * reply's obj carries its relative_qid and relative_id.
     */
    public void CheckRelative(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        HttpUtils.executeStringPost(CHECK_RELATIVE, params, new HttpUtils.stringPostListener() {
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
