/*
 * Plays a ring sound from a raw resource through one static MediaPlayer, optionally looping, and
 * reports the end of a non-looping ring through a listener. It also offers vibration and
 * audio-focus helpers. play releases any previous player, creates a new one and starts it on a
 * PlayThread. The thread captures the player current at its creation and starts it only if that is
 * still the static player, checked under the class lock that the static synchronized release also
 * holds. For non-looping rings the thread posts a delayed message of the ring's duration; the
 * Handler then pauses the player and calls the listener.
 */
package com.welrovo.qfamily.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.welrovo.qfamily.Application.agoraApplication;

public final class CallRingPlayer {

    public interface OnRingCompleteListener {
        void onRingComplete(MediaPlayer mp);
    }

    final class PlayThread extends Thread {
        private boolean mPrepare;
        private boolean mSelfCompelete;
        /**
         * Captured when the thread object is built, so a later play or release that replaces the
         * static player does not change what this thread works on.
         */
        private final MediaPlayer mPlayer = mMediaPlayer;

        public PlayThread(boolean prepare, boolean bSelfCompelete) {
            mPrepare = prepare;
            mSelfCompelete = bSelfCompelete;
        }

        @Override
        public void run() {
            if (mPlayer != null) {
                // Needed only for playFile; play uses MediaPlayer.create, which returns an already
                // prepared player.
                if (mPrepare) {
                    try {
                        mPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Starts only the player this thread was made for, and not once it was released
                // or replaced.
                synchronized (CallRingPlayer.class) {
                    // Identity check under the same class lock as release. A player released or
                    // replaced in the meantime is never started.
                    if (mPlayer != mMediaPlayer) {
                        return;
                    }
                    try {
                        mPlayer.start();
                        if (mSelfCompelete) {
                            mHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
                            // The delay equals the ring length in milliseconds. For example, a
                            // 3000 ms ring triggers completion 3 seconds after start. Earlier
                            // pending messages are removed first so only one is queued.
                            mHandler.sendEmptyMessageDelayed(MEDIA_PLAYBACK_COMPLETE, mPlayer.getDuration());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static final int MEDIA_PLAYBACK_COMPLETE = 1;
    /**
     * The stream type used when requesting audio focus from other players.
     */
    private static final int RING_AUDIO_MODE = AudioManager.STREAM_MUSIC;
    private static final String TAG = "LocalMusicPlayer";
    private static CallRingPlayer mInstance = null;
    private static MediaPlayer mMediaPlayer = null;
    private static AudioManager mAudioManager = null;
    private static Vibrator mVibrator = null;
    /**
     * Taken from the application instance when the class loads.
     */
    private static Context mContext = agoraApplication.getAppInstance();
    private static boolean isMusicActive = false;

    private OnRingCompleteListener mCompletionListener;

    public static CallRingPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new CallRingPlayer();
            // Both services are fetched once, when the instance is first created.
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return mInstance;
    }

    private CallRingPlayer() {
    }

    private void setOnRingCompleteListener(OnRingCompleteListener listener) {
        mCompletionListener = listener;
    }

    /**
     * Sets a data source on the existing player and prepares it on a PlayThread. With no current
     * player the call throws, and the exception is only logged.
     */
    private void playFile(String file) {
        try {
            ToolKit.chmod(file);
            mMediaPlayer.setDataSource(file);
            PlayThread playThread = new PlayThread(true, false);
            playThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean play(int id, OnRingCompleteListener listener) {
        return play(id, listener, false);
    }

    public boolean play(int id, Object object, boolean loop) {
        boolean ret = true;
        try {
            // Release runs first because it clears the previous listener and any pending
            // completion message. The new listener is set afterwards, so the order matters.
            release();
            // MediaPlayer.create returns null when the resource cannot be opened. The next call
            // then throws, and play returns false.
            mMediaPlayer = MediaPlayer.create(mContext, id);

            // The object must be an OnRingCompleteListener; another type throws, and play returns
            // false.
            if (object != null) {
                setOnRingCompleteListener((OnRingCompleteListener) object);
            }

            mMediaPlayer.setLooping(loop);
            // Self-completion is requested only for non-looping playback; a looping ring runs
            // until stop or release.
            PlayThread playThread = new PlayThread(false, !loop);
            playThread.start();
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        release();
    }

    public static void pauseOtherMusic() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        // Remembered so that resumeOtherMusic abandons focus only if focus was requested here.
        isMusicActive = mAudioManager.isMusicActive();
        if (isMusicActive) {
            // Transient focus with a null listener asks other players to pause for the ring.
            mAudioManager.requestAudioFocus(null, RING_AUDIO_MODE, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

    }

    public static void resumeOtherMusic() {
        Log.d(TAG, "resumeOtherMusic() isMusicActive=" + isMusicActive);
        if (isMusicActive) {
            isMusicActive = false;
            mAudioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Static synchronized, so it holds CallRingPlayer.class, the same lock PlayThread takes before
     * start. mMediaPlayer is set only by instance methods, so mInstance exists whenever this body
     * runs.
     */
    public static synchronized void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setOnCompletionListener(null);
                mInstance.mHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
                mInstance.mCompletionListener = null;

                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared even if stopping failed, so the next play always builds a new player.
            mMediaPlayer = null;
        }
    }

    public void startVibrator() {
        if (mVibrator == null) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The pattern alternates off and on: wait 100 ms, vibrate 10 ms, wait 100 ms, vibrate 1000
        // ms. Repeat index 0 loops it until pauseVibrator cancels.
        long[] vibratorPattern = new long[]{100, 10, 100, 1000};
        mVibrator.vibrate(vibratorPattern, 0);
    }

    public void pauseVibrator() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MEDIA_PLAYBACK_COMPLETE:
                    // Pausing leaves the player at its end and hands it to the listener; nothing
                    // happens if release already cleared either one.
                    if (mMediaPlayer != null && mCompletionListener != null) {
                        mMediaPlayer.pause();
                        mCompletionListener.onRingComplete(mMediaPlayer);
                    }
                default:
                    break;
            }
        }
    };
}
