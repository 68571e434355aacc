/*
 * Plays an animated GIF in an ImageView by decoding all of a file's frames first and then showing
 * them in turn on the view's message queue. playFile opens a buffered stream, and play releases
 * any earlier animation and hands the stream to GifHelper. On success, play starts a PlayGifTask
 * that posts itself again after each frame's delay. release stops that task, recycles its bitmaps
 * and closes the held stream.
 */
package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 显示Gif图片的ImageView
 */
public final class GifView extends ImageView {

	private InputStream mInputStream;

	private PlayGifTask mGifTask;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context) {
		super(context);
	}

	/**
	 * 播放GIF文件
	 * 
	 * @param gifFileName
	 *            GIF文件名
	 */
	public void playFile(String gifFileName) {
		try {
			File file = new File(gifFileName);
			// A missing or empty file reports length 0, so nothing is played and any animation
			// already running keeps going.
			if (file.length() > 0) {
				InputStream input = new BufferedInputStream(new FileInputStream(file));
				// The mark spans the whole file, so a later reset() on this stream can return to
				// the start after reading up to the file's size.
				input.mark((int) file.length());
				play(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void play(InputStream inputStream) {
		// Releasing first stops the earlier task and recycles its bitmaps before the new stream
		// replaces mInputStream.
		release();
		setImageBitmap(null);
		setScaleType(ScaleType.FIT_XY);
		mInputStream = inputStream;

		GifHelper helper = new GifHelper();
		// 读取GIF失败
		if (helper.read(inputStream) != 0) {
			return;
		}

		// 读取GIF成功，依次播放每帧
		GifHelper.GifFrame[] frames = helper.getFrames();
		mGifTask = new PlayGifTask(this, frames);
		mGifTask.start();

		invalidate();
	}

	public void release() {
		if (mGifTask != null) {
			mGifTask.stop();
			mGifTask = null;
		}

		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (Exception e) {
			}
			mInputStream = null;
		}
	}

	/**
	 * 定时播放GIF动画的任务
	 */
	private static class PlayGifTask implements Runnable {

		ImageView mImageView;

		GifHelper.GifFrame[] frames;

		int i = 0;

		public PlayGifTask(ImageView iv, GifHelper.GifFrame[] frames) {
			mImageView = iv;
			this.frames = frames;
		}

		@Override
		public void run() {
			if ((frames != null) && (!frames[i].image.isRecycled())) {
				mImageView.setImageBitmap(frames[i].image);
			}

			// The next run is posted after this frame's delay and i wraps with modulo, so the
			// animation loops; with 3 frames i goes 0, 1, 2, 0.
			mImageView.postDelayed(this, frames[i++].delay);
			i %= frames.length;
		}

		public void start() {
			mImageView.post(this);
		}

		public void stop() {
			if (mImageView != null) {
				mImageView.removeCallbacks(this);
			}
			mImageView = null;

			if (frames != null) {
				for (GifHelper.GifFrame frame : frames) {
					if ((frame != null) && (frame.image != null) && (!frame.image.isRecycled())) {
						frame.image.recycle();
						frame.image = null;
					}
				}
				frames = null;
			}
		}
	}
}
