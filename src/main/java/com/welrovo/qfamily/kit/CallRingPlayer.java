/*
 * Plays ringtones and notification sounds through one static MediaPlayer, from a raw resource or
 * from a local or remote music file, and drives the vibrator. Each play call first releases the
 * previous player and creates a new one. A PlayThread then prepares the player (for files) and
 * starts it off the calling thread. For one-shot resource sounds, mHandler fires after the clip's
 * duration, pauses the player and calls the OnRingCompleteListener.
 */
package com.welrovo.qfamily.kit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.welrovo.qfamily.QFamilyApp;

import java.io.File;

/**
 * 用于播放通话或者通知的声音,调用时，需要在onStop()中停止，在onDestroy()中需要释放
 */
public final class CallRingPlayer {
	private static final String TAG = "LocalMusicPlayer";
	private static final int MEDIA_PLAYBACK_COMPLETE = 1;
	private static final int RING_AUDIO_MODE = AudioManager.STREAM_MUSIC;

	/**
	 * Read from QFamilyApp once, when the class is initialized.
	 */
	private static Context mContext = QFamilyApp.getContext();
	private static CallRingPlayer mInstance = null;
	private static MediaPlayer mMediaPlayer;
	/**
	 * Records whether pauseOtherMusic requested audio focus, so resumeOtherMusic abandons focus
	 * only in that case and only once.
	 */
	private static boolean isMusicActive = false;
	private static AudioManager mAudioManager;
	private static Vibrator mVibrator;
	private OnRingCompleteListener mCompletionListener;

	/**
	 * 获取实例，只能通过此方法获取
	 * @return 实例
	 */
	public static CallRingPlayer getInstance() {
		if (mInstance == null) {
			mInstance = new CallRingPlayer();
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			mVibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return mInstance;
	}

	/**
	 * 构造函数，私有
	 */
	private CallRingPlayer() {
	}

	/**
	 * 播放完后回调出去的接口
	 */
	public interface OnRingCompleteListener {
		void onRingComplete(MediaPlayer mp);
	}

	/**
	 * 设置mCompletionListener
	 * @param l 传入的接口实例
	 */
	private void setOnRingCompleteListener(OnRingCompleteListener l) {
		this.mCompletionListener = l;
	}

	final class PlayThread extends Thread {
		private boolean mPrepare = true;
		private boolean mSelfCompelete = false;
		/**
		 * Snapshot of the player that was current when the thread was built. It is compared with
		 * mMediaPlayer under the class lock, which release also holds, so a player replaced or
		 * released in the meantime is not started.
		 */
		private final MediaPlayer mPlayer = mMediaPlayer;

		public PlayThread(boolean prepare, boolean selfCompelete) {
			mPrepare = prepare;
			mSelfCompelete = selfCompelete;
		}

		@Override
		public void run() {
			if (mPlayer == null)
				return;
			if (mPrepare) {
				try {
					// prepare() blocks, which is why it runs on this thread. It is used only for
					// players from playFile, since MediaPlayer.create returns a player that is
					// already prepared.
					mPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			synchronized (CallRingPlayer.class) {
				if (mPlayer != mMediaPlayer)
					return;
				try {
					mPlayer.start();
					if (mSelfCompelete) {
						// After getDuration milliseconds the handler pauses the player and reports
						// completion; removing earlier messages keeps at most one timer pending.
						mHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
						mHandler.sendEmptyMessageDelayed(MEDIA_PLAYBACK_COMPLETE,
								mPlayer.getDuration());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MEDIA_PLAYBACK_COMPLETE:
				// Does nothing once release has run, because release clears the listener and any
				// pending message.
				if (mMediaPlayer != null && mCompletionListener != null) {
					mMediaPlayer.pause();
					mCompletionListener.onRingComplete(mMediaPlayer);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Sets the path or URL as the data source and leaves preparing and starting to a PlayThread.
	 * Errors here are only logged, so the caller's play still returns true.
	 */
	private void playFile(final String mp3filePath) {
		try {
			ToolKit.chmod(mp3filePath);
			mMediaPlayer.setDataSource(mp3filePath);
			new PlayThread(true, false).start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放音乐，本地已有时播放本地文件，否则播放网络地址并下载到本地
	 * @param address 音乐的网络地址
	 * @param qid 音乐所属者的QID
	 * @param listener 音乐播放完后回调的接口
	 * @return 播放结果。如果为ture或false
	 */
	public boolean play(final String address, final String qid,
			final MediaPlayer.OnCompletionListener listener) {

		try {
			release();
			mMediaPlayer = new MediaPlayer();

			if (listener != null) {
				mMediaPlayer.setOnCompletionListener(listener);
			}

			// The local lookup uses the last path segment, so a/b/ring.mp3 checks for ring.mp3. On
			// a miss the remote address is played directly and a download is requested.
			String fileName = address.substring(address.lastIndexOf("/") + 1);
			if (FileManager.isMusicFileExist(fileName)) {
				final File fileOfI = FileManager.getFileOfMusic(fileName);
				final String filePath = fileOfI.getPath();
				playFile(filePath);
			} else {
				Log.d(TAG, "play() address=" + address);
				final Uri parseUri = Uri.parse(address);
				final String string = parseUri.toString();
				playFile(string);
				HttpDownloader.downloadMusic(address, fileName, null);
			}
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 播放资源音乐，不循环播放
	 * @param musicId 资源Id
	 * @param l 播放完后回调的接口实例
	 * @return 播放结果，可能会播放失败
	 */
	public boolean play(int musicId, OnRingCompleteListener l) {
		return play(musicId, l, false);
	}

	/**
	 * 播放资源音乐，可以选择是否循环播放
	 * @param musicId 资源Id
	 * @param l 播放完后回调的接口实例
	 * @param isLooping 是否播放重复播放
	 * @return 播放结果，可能会播放失败
	 */
	public boolean play(int musicId, Object l, boolean isLooping) {
		try {
			release();
			mMediaPlayer = MediaPlayer.create(mContext, musicId);
			// The listener is taken as an Object and cast here, so anything other than an
			// OnRingCompleteListener throws ClassCastException. play catches it and returns false.
			if (l != null)
				setOnRingCompleteListener((OnRingCompleteListener) l);
			mMediaPlayer.setLooping(isLooping);
			// Looping players get no completion timer; only one-shot clips schedule
			// MEDIA_PLAYBACK_COMPLETE.
			new PlayThread(false, !isLooping).start();
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 暂停播放。该方法只暂停播放，不会释放资源
	 */
	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * 停止播放并释放资源
	 */
	public void stop() {
		release();
	}

	/**
	 * 暂停其他正在播放的音频
	 */
	public static void pauseOtherMusic() {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// Focus is requested only when other audio is playing, as transient focus on the music
		// stream, so other players are told the loss is temporary.
		isMusicActive = mAudioManager.isMusicActive();
		if (isMusicActive) {
			mAudioManager.requestAudioFocus(null, RING_AUDIO_MODE,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	/**
	 * 重新播放其他音频
	 */
	public static void resumeOtherMusic() {
		Log.d(TAG, "resumeOtherMusic() isMusicActive=" + isMusicActive);
		if (isMusicActive) {
			isMusicActive = false;
			mAudioManager.abandonAudioFocus(null);
		}
	}

	/**
	 * 释放音频资源
	 */
	public static synchronized void release() {
		// Static and synchronized on the class, sharing the lock PlayThread takes before start. It
		// reaches through mInstance, which exists whenever a player does, since players are only
		// created through an instance. All steps sit in one try, so the field is nulled even if a
		// step throws.
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.setOnCompletionListener(null);
				mInstance.mHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
				mInstance.mCompletionListener = null;
				if (mMediaPlayer.isPlaying())
					mMediaPlayer.stop();
				mMediaPlayer.reset();
				mMediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaPlayer = null;
		}
	}

	/**
	 * 开始震动
	 */
	public void startVibrator() {
		if (mVibrator == null) {
			mVibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		// The pattern waits 100 ms, vibrates 10 ms, pauses 100 ms, then vibrates 1000 ms. Repeat
		// index 0 loops it until pauseVibrator cancels.
		mVibrator.vibrate(new long[] { 100, 10, 100, 1000 }, 0);
	}

	/**
	 * 暂停震动
	 */
	public void pauseVibrator() {
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}
}
