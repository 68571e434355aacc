/*
 * Posts the given parameters to the contacts-upload endpoint through HttpUtils.executeStringPost
 * and passes each outcome unchanged to the caller's UpdateViewCallBack: success and failure bodies
 * go to onExecuteSuccess and onExecuteFailure, and a Volley error goes to onExecuteError.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.welrovo.qfamily.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UpLoadContactBookController extends BaseController {

    private static final String UPLOAD_CONTACT_BOOK = "https://api.example/relationShip/uploadContacts.do";

    /**
     * This method does not check what the params map contains; it forwards the map as given.
     */
    public void UpLoadContactBook(final UpdateViewCallBack updateViewCallBack, HashMap<String, String> params) {
        HttpUtils.executeStringPost(UPLOAD_CONTACT_BOOK, params, new HttpUtils.stringPostListener() {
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
