package com.welrovo.qfamily.Controller;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Entity.vodVideo;
import com.welrovo.qfamily.Entity.vodVideoChild;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Play and pay of the CMCC build's videos. Every answer goes to the screen's handler: what 3 with
 * the episode's url when it may be played, what 5 with the pay page url, what 0 on any failure.
 */
public class CMCCController {

    private static final int MSG_FAILURE = 0; //失败
    private static final int MSG_PLAY = 3; //播放地址
    private static final int MSG_PAY = 5; //支付页面地址

    private Context mContext;
    private Handler mHandler;

    public CMCCController(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Asks the server for the episode's video as it stands for this user, so the authorisation is
     * the server's and not the screen's copy: a monthly, a free or a paid video plays; a charged,
     * unpaid one does not, and the pay page is fetched for it instead (what 5).
     */
    public void playWithAuth(final vodVideoChild videoChild) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        params.put("videoid", StringUtils.nullStrToEmpty(videoChild.getMediaid()));
        params.put("flag", ConfigOfApplication.getVideoFlag());
        new ObtainVideoDetailController().ObtainVideoDetail(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                JSONObject result = JSONUtils.getJSONObject(s, Constants.OBJ, null);
                if (result == null) {
                    sendFailure();
                    return;
                }
                vodVideo video = GsonUtil.jsonToBean(String.valueOf(result), vodVideo.class);
                if (video.getIsMonth() == 1 || video.getCharge() == 0 || video.getPayState() == 1) {
                    if (StringUtils.isBlank(videoChild.getVideourl())) {
                        sendFailure();
                        return;
                    }
                    // The viewing record names the episode played; the screen adds the rest when
                    // the player ends.
                    UserActionController.getInstance().setContentId(StringUtils.nullStrToEmpty(videoChild.getContentid()));
                    UserActionController.getInstance().setVideoName(StringUtils.nullStrToEmpty(videoChild.getChildvideoname()));
                    send(MSG_PLAY, videoChild.getVideourl());
                } else { //未支付
                    payWithH5(videoChild.getMediaid(), video);
                }
            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                KLog.json(String.valueOf(s));
                sendFailure();
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {
                sendFailure();
            }
        }, params);
    }

    /**
     * Orders the video and answers with the pay page of the order (what 5). video may be null when
     * its details have not arrived yet; the order then names the video by its id alone.
     */
    public void payWithH5(String videoId, vodVideo video) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        params.put("videoid", StringUtils.nullStrToEmpty(videoId));
        if (video != null) {
            params.put("productid", StringUtils.nullStrToEmpty(video.getProductid()));
            params.put("rateId", StringUtils.nullStrToEmpty(video.getRateId()));
        }
        new PayWithH5Controller().PayWithH5(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                KLog.json(String.valueOf(s));
                JSONObject result = JSONUtils.getJSONObject(s, Constants.OBJ, null);
                String payUrl = JSONUtils.getString(result, "payurl", "");
                if (StringUtils.isBlank(payUrl)) {
                    sendFailure();
                } else {
                    send(MSG_PAY, payUrl);
                }
            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                KLog.json(String.valueOf(s));
                sendFailure();
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {
                sendFailure();
            }
        }, params);
    }

    private void send(int what, String url) {
        mHandler.sendMessage(mHandler.obtainMessage(what, url));
    }

    private void sendFailure() {
        mHandler.sendEmptyMessage(MSG_FAILURE);
    }
}
