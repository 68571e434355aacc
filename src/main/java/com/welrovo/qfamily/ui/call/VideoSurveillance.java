package com.welrovo.qfamily.ui.call;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.ToastKit;
import com.welrovo.qfamily.constant.MessageKeys;

import java.util.List;
import java.util.Map;

/**
 * Video surveillance: a watcher (message 121) sees this terminal's camera while no screen is
 * shown. The session runs in this instance, which is never started as an activity: it takes the
 * video screen's server messages as a background listener, and when the watcher starts talking
 * (123) it opens the video screen, which carries the session on.
 */
public final class VideoSurveillance extends VideoActivity {

    private static VideoSurveillance sInstance;

    private boolean isReleased;

    /**
     * Starts watching on the message's room, or returns the watch that is running.
     */
    public static VideoSurveillance getInstance(ServerMessage msg) {
        if (sInstance == null) {
            sInstance = new VideoSurveillance();
            sInstance.startTalk(msg);
            BackgroundService.addListener(sInstance);
            AppRunningInfo.setVideoSurveillance(true);
            if (!sInstance.connectAnyChat()) {
                sInstance.finish();
            }
        }
        return sInstance;
    }

    /**
     * Ends the watch when the user put out of the room is its watcher or this terminal.
     */
    public static void kickOffFromRoom(String userId) {
        if (sInstance != null && userId != null
                && (userId.equals(String.valueOf(sInstance.mRelativeIDOfCamera))
                        || userId.equals(AppRunningInfo.ACCOUNT_RELATIVE_ID))) {
            sInstance.finish();
        }
    }

    /**
     * The video screen takes the session over; this instance steps out without leaving the room.
     */
    @Override
    protected void startVideoActivity() {
        super.startVideoActivity();
        stepOut();
    }

    /**
     * Not an activity that was started: finishing releases the session.
     */
    @Override
    public void finish() {
        if (!isReleased) {
            releaseTalk();
            AppRunningInfo.setVideoSurveillance(false);
            stepOut();
        }
    }

    private void stepOut() {
        isReleased = true;
        BackgroundService.removeListener(this);
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    public boolean isAlive() {
        return !isReleased;
    }

    /** It has no screen, so it runs in the background all along. */
    @Override
    public boolean canBackgroundRunning() {
        return true;
    }

    /** Without a screen the peer's missing camera is only told. */
    @Override
    protected void showDialogOfNoCamera(int resId) {
        ToastKit.showToast(resId);
    }

    /**
     * The watcher's operations on the cameras and microphones (bits: 2 camera off, 4 camera on,
     * 8 microphone off, 16 microphone on), without the screen's buttons and views.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void doVideoAndAudioOperation(Map<String, Object> mData) {
        List<Map<String, Object>> operations = (List<Map<String, Object>>) mData
                .get("list_of_operation");
        if (operations == null) {
            return;
        }
        for (Map<String, Object> operation : operations) {
            int code = Integer.parseInt(String.valueOf(operation.get("operation_code")));
            Object video = operation.get("remote_id_for_video");
            if (video != null) {
                int id = Integer.parseInt(String.valueOf(video));
                if ((code & MessageKeys.FLAG_CLOSE_VIDEO) == MessageKeys.FLAG_CLOSE_VIDEO) {
                    mAnychat.UserCameraControl(id, 0);
                }
                if ((code & MessageKeys.FLAG_OPEN_VIDEO) == MessageKeys.FLAG_OPEN_VIDEO) {
                    mAnychat.UserCameraControl(id, 1);
                }
            }
            Object audio = operation.get("remote_id_for_audio");
            if (audio != null) {
                int id = Integer.parseInt(String.valueOf(audio));
                if ((code & MessageKeys.FLAG_CLOSE_AUDIO) == MessageKeys.FLAG_CLOSE_AUDIO) {
                    mAnychat.UserSpeakControl(id, 0);
                }
                if ((code & MessageKeys.FLAG_OPEN_AUDIO) == MessageKeys.FLAG_OPEN_AUDIO) {
                    mAnychat.UserSpeakControl(id, 1);
                }
            }
        }
    }
}
