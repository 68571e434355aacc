package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the backend for a newer version. The app's own version code is sent as "version_code", so
 * the reply succeeds (obj: version_code, version_name, download_url, update_desc) only when the
 * offered version is newer; otherwise it fails with a msg saying the app is up to date.
 */
public class CheckUpdateController extends BaseController {
    private static final String CHECK_UPDATE = "http://backend.example/user/checkUpdate.do";

    public void CheckUpdate(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        params.put("version_code", String.valueOf(ConfigOfApplication.getAppVersionCode()));

        HttpUtils.executeStringPost(CHECK_UPDATE, params, new HttpUtils.stringPostListener() {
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
