/*
 * Fetches a channel key by posting the caller's parameters with
 * HttpUtils.executeStringPostUnchecked, then forwards success JSON, failure JSON or a VolleyError
 * to the supplied UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ObtainChannelKeyController extends BaseController {
    /**
     * This URL does not share the host used by most other controllers here, so moving that host
     * does not affect this constant, and changing this one means editing it separately.
     */
    private static final String CHANNEL_KEY="http://203.0.113.10/vodsys/getkey!getChannelKey.sy";
    public void JoinChannel(final UpdateViewCallBack updateViewCallBack, HashMap<String,String> params){

        HttpUtils.executeStringPostUnchecked(CHANNEL_KEY, params, new HttpUtils.stringPostListener() {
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
