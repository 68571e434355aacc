/*
 * Logs the send-call-message endpoint URL, then posts the given parameters to it through
 * HttpUtils.executeStringPost and hands each outcome unchanged to the caller's UpdateViewCallBack:
 * success and failure bodies go to their handlers, and a Volley error goes to onExecuteError.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SendMessageController extends BaseController {

    private static final String SEND_MESSAGE = "https://api.example/user/sendCallMessage.do ";

    public void SendMessage(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        // Logged at info level on every call, before the request is issued.
        KLog.i(SEND_MESSAGE);
        HttpUtils.executeStringPost(SEND_MESSAGE, params, new HttpUtils.stringPostListener() {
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
