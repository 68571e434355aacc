package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 绑定设备控制器
 *
 */
public class BlindDeviceController extends BaseController {

    private static final String BLIND_DEVICE = "http://backend.example/banding/banding.do";

    /**
     * Posts the scanned code's fields (phone number, box type, timestamp) with the sender's id;
     * the reply's obj carries the bound device's relative_id.
     */
    public void blindDevice(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        HttpUtils.executeStringPost(BLIND_DEVICE, params, new HttpUtils.stringPostListener() {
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
