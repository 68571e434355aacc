/*
 * Plays one video, named by the launching intent's "url" extra, in a VideoView, and covers the
 * screen with a full-window loading dialog until the media player is prepared. onPrepared removes
 * the dialog, starts playback, may reveal a mask chosen by video height, and records the start
 * time and duration with UserActionController. Playback ends through onCompletion, a back press or
 * the dialog's key listener; each of these finishes the activity, and all but the error path set a
 * result code first. onPause and onResume share mCurrentPosition and isPaused to return to the
 * saved position after a pause.
 */
package com.welrovo.qfamily.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.socks.library.KLog;
import com.welrovo.qfamily.Controller.UserActionController;
import com.welrovo.qfamily.R;

public final class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener,DialogInterface.OnKeyListener {

    static final private String TAG = "VideoPlayerActivity";
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private VideoView videoView;

    private RelativeLayout mask_wjdh;
    private RelativeLayout mask_db;
    private boolean isShow;

    private int mCurrentPosition;
    private boolean isPaused = false;
    private boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The dialog is shown before the VideoView is set up, so its spinner covers the screen
        // while the stream prepares. Because it is not cancelable, a back press while it is up
        // reaches onKey instead of dismissing it.
        mDialog = new Dialog(this,R.style.video_player_adv);
        FrameLayout popView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout
                .video_player_adv, null);
        popView.getLayoutParams();
        mDialog.setContentView(popView);
        mDialog.setCancelable(false);
        mDialog.show();

        mProgressBar = (ProgressBar) popView.findViewById(R.id.progress);
        mProgressBar.setVisibility(View.VISIBLE);

        // The dialog window takes the full display width and height, so the loading layer covers
        // the whole video area.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams  para;
        para = mDialog.getWindow().getAttributes();
        para.height = d.getHeight();
        para.width = d.getWidth();


        mDialog.getWindow().setAttributes(para);
        mDialog.setOnKeyListener(this);

        mask_wjdh = (RelativeLayout) findViewById(R.id.mask_wjdh);
        mask_db = (RelativeLayout) findViewById(R.id.mask_db);

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.bringToFront();
        // The launching intent must supply the "url" extra, because Uri.parse throws on null.
        // isShow controls whether onPrepared may reveal a mask.
        Uri uri = Uri.parse(getIntent().getStringExtra("url"));
        isShow = getIntent().getBooleanExtra("isShow", false);
        videoView.setVideoURI(uri);
        videoView.requestFocus();


    }

    public void onPrepared(MediaPlayer mp) {
        // The null check and reset mean the dialog is dismissed only once, since onError and
        // onDestroy also dismiss the same dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mProgressBar.setVisibility(View.GONE);
        mp.start();//视频开始播放

        KLog.i(mp.getVideoHeight());
        // Only heights of 1080 and 576 have a mask. Any other height, or isShow being false,
        // leaves both masks untouched.
        if(isShow){
            // Show the mask that matches the video resolution
            switch(mp.getVideoHeight()){
                case 1080:
                    mask_db.setVisibility(View.VISIBLE);
                    break;
                case 576:
                    mask_wjdh.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }


        // The start time is wall-clock milliseconds, and the total time is the media duration in
        // milliseconds as reported by MediaPlayer.
        UserActionController.getInstance().setStartTime(System.currentTimeMillis());
        UserActionController.getInstance().setTotalTime(mp.getDuration());

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // hasError stops onCompletion from setting the play-end result after a failure.
        hasError = true;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Returning false lets VideoView report the error itself and then call onCompletion, which
        // finishes the activity with the cancel result.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Playing to the end ends the play (1), as a back press during playback does.
        if (!hasError) setResult(VideoDetailActivity.ACTIVITY_PLAY_END);
        // After an error no code is set before finishing, so the caller gets the activity's
        // default result.
        finish();
    }

    @Override
    public void onHomeKeyPressed() {
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        // The position is read after pausing so that onResume can seek back to it. isPaused tells
        // onResume and playVideo that a pause happened.
        isPaused = true;
        videoView.pause();
        mCurrentPosition = videoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() time=" + mCurrentPosition);
        // Only a resume that follows onPause seeks. The first resume after onCreate skips this,
        // because playback is started in onPrepared.
        if(isPaused) {
            isPaused = false;
            videoView.seekTo(mCurrentPosition);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The player is stopped before the dialog is removed, which also covers an activity
        // destroyed while the stream is still preparing.
        videoView.stopPlayback();
        if(mDialog!=null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Resumes the VideoView only after a pause recorded by onPause, and clears the flag, so a
     * second call does nothing.
     */
    public void playVideo() {
        Log.d(TAG, "playVideo()");
        if(isPaused){
            isPaused = false;
            videoView.resume();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // While the dialog is showing it receives key events, so this handles back during loading
        // by returning the cancel code and finishing. Any other key returns false and is not
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KLog.i();
            setResult(VideoDetailActivity.ACTIVITY_PLAY_CANCEL);
            finish();
            isConsume = true;
        }

        return isConsume;
    }

    @Override
    public void onBackPressed() {
        setResult(VideoDetailActivity.ACTIVITY_PLAY_END);
        super.onBackPressed();
    }
}
