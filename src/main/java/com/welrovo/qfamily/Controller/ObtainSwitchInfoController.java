/*
 * Posts the given parameters to the binding-info endpoint through HttpUtils.executeStringPost and
 * passes each outcome straight to the caller's UpdateViewCallBack: success and failure bodies go
 * to onExecuteSuccess and onExecuteFailure, and a Volley error goes to onExecuteError.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取绑定信息控制器
 *
 */
public class ObtainSwitchInfoController extends BaseController {

    private static final String OBTAIN_SWITCH_INFO = "https://api.example/banding/getBindingInfo.do";

    /**
     * Nothing here reads or changes the response, so any parsing is left to the callback.
     */
    public void ObtainSwitchInfo(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        HttpUtils.executeStringPost(OBTAIN_SWITCH_INFO, params, new HttpUtils.stringPostListener() {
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
