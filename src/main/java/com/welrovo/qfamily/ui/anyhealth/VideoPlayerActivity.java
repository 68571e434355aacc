/*
 * Plays the video at the URL in the "url" intent extra, full screen, in a VideoView with a
 * MediaController. A non-cancelable dialog with a progress bar covers the screen while the stream
 * prepares. It is dismissed on prepare or error, and playback starts on prepare. On pause the
 * position is saved and sought back on resume, finishing playback closes the screen, and onDestroy
 * stops playback.
 */
package com.welrovo.qfamily.ui.anyhealth;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;

public final class VideoPlayerActivity extends AbstractStandardActivity implements OnPreparedListener, OnErrorListener,
        OnCompletionListener {

	private static final String TAG = "VideoPlayerActivity";

	private VideoView videoView;
	private Dialog mDialog;
	private ProgressBar mProgressBar;
	/**
	 * Set in onPause and cleared by onResume or playVideo, whichever runs first.
	 */
	private boolean isPaused = false;
	/**
	 * Playback position in milliseconds, saved in onPause.
	 */
	private int mCurrentPosition;

	@Override
	protected int getTitleId() {
		// Returns 0 because init removes the title bar.
		return 0;
	}

	@Override
	public void onMessageReceived(int messageType, ServerMessage message) {

	}

	@Override
	public int[][] getListeningMessages() {
		// No server message types are registered, so onMessageReceived is left empty.
		return null;
	}

	@Override
	protected void init() {
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player_activity);
		// setCancelable(false) keeps Back from closing the loading cover; only onPrepared, onError
		// or onDestroy dismiss it.
		mDialog = new Dialog(this, R.style.video_player_adv);
		LayoutInflater inflater = LayoutInflater.from(this);
		FrameLayout popView = (FrameLayout) inflater.inflate(R.layout.video_player_adv, null);
		popView.getLayoutParams();
		mDialog.setContentView(popView);
		mDialog.setCancelable(false);
		mDialog.show();

		mProgressBar = (ProgressBar) popView.findViewById(R.id.progress);
		mProgressBar.setVisibility(View.VISIBLE);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Stretches the shown dialog's window to the display's pixel size so it covers the whole
		// screen.
		WindowManager.LayoutParams param = mDialog.getWindow().getAttributes();
		param.height = display.getHeight();
		param.width = display.getWidth();
		mDialog.getWindow().setAttributes(param);

		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		videoView.bringToFront();

		String videoUrl = getIntent().getStringExtra("url");
		Uri uri = Uri.parse(videoUrl);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// mDialog is set to null after dismissing so that onError and onDestroy skip it later.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mProgressBar.setVisibility(View.GONE);
		mp.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Returning false lets VideoView go on with its own error handling.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		isPaused = true;
		// The video is paused before the position is read, so the saved time matches the frame
		// left on screen.
		videoView.pause();
		mCurrentPosition = videoView.getCurrentPosition();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume() time=" + mCurrentPosition);
		// The flag keeps the first onResume after start from seeking to 0.
		if (isPaused) {
			isPaused = false;
			videoView.seekTo(mCurrentPosition);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		// Stops playback and releases the media player before the activity goes away.
		videoView.stopPlayback();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	public void playVideo() {
		Log.d(TAG, "playVideo()");
		// onResume clears isPaused first, so after a normal pause and resume this call does
		// nothing.
		if (isPaused) {
			isPaused = false;
			videoView.resume();
		}
	}

}
