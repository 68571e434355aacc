/*
 * Posts the given parameters to the common-values endpoint through HttpUtils.executeStringPost and
 * relays the result to the caller's UpdateViewCallBack: a success body goes to onExecuteSuccess, a
 * failure body to onExecuteFailure, and a Volley error to onExecuteError.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取通用值控制器
 *
 */
public class ObtainCommonValuesController extends BaseController {

    private static final String OBTAIN_COMMON_VALUES = "https://api.example/user/getCommonValues.do";

    /**
     * The params map is handed to HttpUtils unchanged, and this method adds no keys of its own.
     */
    public void ObtainCommonValues(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {

        HttpUtils.executeStringPost(OBTAIN_COMMON_VALUES, params, new HttpUtils.stringPostListener() {
            @Override
            public void success(JSONObject jsonObject) {
                updateViewCallBack.onExecuteSuccess(jsonObject);
            }

            @Override
            public void failure(JSONObject jsonObject) {
                updateViewCallBack.onExecuteFailure(jsonObject);
            }

            @Override
            public void error(VolleyError error) {
                updateViewCallBack.onExecuteError(error);
            }
        });
    }
}
