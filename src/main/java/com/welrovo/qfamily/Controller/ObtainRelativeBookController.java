/*
 * Loads the relationship list for the current relative id held in AppRunningInfo, building its own
 * parameters instead of taking them from the caller, and relays the outcome to UpdateViewCallBack.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ObtainRelativeBookController extends BaseController {

    private static final String OBTAIN_RELATIVE_BOOK="http://backend.example/relationShip/getRelationShipList.do";

    public void ObtainRelativeBook(final UpdateViewCallBack updateViewCallBack){

        HashMap<String,String> params=new HashMap<>();
        // The relative id is read from AppRunningInfo at call time, so it must be set before this
        // method runs, and HashMap lets a null id through without complaint.
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        // The version is always sent as the fixed string "0" here, whatever was loaded before.
        params.put(Constants.RELATIVE_BOOK_VERSION,"0");

        HttpUtils.executeStringPost(OBTAIN_RELATIVE_BOOK, params, new HttpUtils.stringPostListener() {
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
