package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Base of the HTTP controllers; the screens get each reply through UpdateViewCallBack.
 */
public class BaseController {

    public interface UpdateViewCallBack {
        /** The server accepted the request. */
        void onExecuteSuccess(JSONObject s);

        /** The server refused it; its msg says why. */
        void onExecuteFailure(JSONObject s);

        /** The request did not reach the server or its reply could not be read. */
        void onExecuteError(VolleyError volleyError);
    }
}
