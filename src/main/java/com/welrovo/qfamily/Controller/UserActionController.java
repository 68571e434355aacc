/*
 * Collects one user-action record through setters on a single shared instance, then uploads it.
 * Callers fill in the time, video and product fields and then call UpLoadUserAction. A successful
 * response resets every field to an empty string, so the next record starts blank. Failure and
 * error leave the fields as they are, so a later upload sends them again.
 */
package com.welrovo.qfamily.Controller;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Entity.UserActionEntity;

import org.json.JSONObject;

public class UserActionController {

    private UserActionEntity userAction;
    /**
     * Created lazily by getInstance, so every caller shares the one record held in userAction.
     */
    private static UserActionController instance;

    private UserActionController() {
        userAction = new UserActionEntity();
    }

    public static UserActionController getInstance() {
        if (instance == null) {
            instance = new UserActionController();
        }
        return instance;
    }

    /**
     * Stores the number as its decimal text; a null argument becomes the text "null", since
     * String.valueOf falls back to its Object overload.
     */
    public void setStartTime(Long startTime) {
        userAction.setStartTime(String.valueOf(startTime));
    }

    public void setEndTime(Long endTime) {
        userAction.setEndTime(String.valueOf(endTime));
    }

    public void setVideoName(String videoName) {
        userAction.setVideoname(videoName);
    }

    public void setContentId(String contentId) {
        userAction.setContentid(contentId);
    }

    public void setProductId(String productId) {
        userAction.setProductid(productId);
    }

    public void setVideoId(String videoId) {
        userAction.setVideoId(videoId);
    }

    public void setTotalTime(int totalTime) {
        userAction.setTotalTime(String.valueOf(totalTime));
    }

    public void UpLoadUserAction() {
        KLog.i();
        new UpLoadUserActionController().UpLoadUserAction(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject result) {
                KLog.json(String.valueOf(result));
                // Runs only on success, after the response has been logged; it is the only place
                // the record is reset.
                clearData();
            }

            @Override
            public void onExecuteFailure(JSONObject result) {

            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, userAction);
    }

    private void clearData() {
        KLog.i();
        userAction.setProductid("");
        userAction.setTotalTime("");
        userAction.setStartTime("");
        userAction.setEndTime("");
        userAction.setContentid("");
        userAction.setVideoname("");
        userAction.setVideoId("");
    }
}
