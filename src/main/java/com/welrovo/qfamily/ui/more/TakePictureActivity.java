/*
 * Opens the first camera, shows its preview at full screen height on a SurfaceView, and captures
 * one raw preview frame when the button is pressed. init opens the camera before setting the
 * layout, and the surface callbacks bind the preview, pick a preview size and start the preview
 * with this activity as the frame callback. A click stores the preview size in
 * AccountInfoActivity.pictureSize and sets mShotNow, so the next onPreviewFrame puts the frame
 * bytes in AccountInfoActivity.pictureData, returns RESULT_OK and finishes. The camera is released
 * in onStop and surfaceDestroyed.
 */
package com.welrovo.qfamily.ui.more;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.io.IOException;
import java.util.List;

public class TakePictureActivity extends AbstractStandardActivity implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mPreviewSurfaceView;

	private Button takePictureButton;

	private Camera mCamera;

	/**
	 * onClick sets this flag and onPreviewFrame reads it, turning the next delivered frame into
	 * the photo.
	 */
	private boolean mShotNow = false;

	@Override
	public void onMessageReceived(int message, ServerMessage messageBean) {
	}

	@Override
	protected void init() {
		try {
			// 初始化摄像机
			int cameraCount = 0;
			cameraCount = Camera.getNumberOfCameras(); // get cameras number
			if (cameraCount > 0) {
				// releaseCamera does nothing while mCamera is null; if Camera.open throws, the
				// catch sets mCamera to null, which leads to the toast and finish below.
				releaseCamera();
				mCamera = Camera.open(0); // 摄像机界面
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCamera = null;
		}
		// When there is no camera or opening failed, the screen shows a toast and finishes without
		// setting a layout.
		if (mCamera == null) {
			ToastKit.showToast(R.string.camera_open_failed);
			finish();
		} else {
			// requestWindowFeature must come before setContentView, as Android requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.take_picture_activity);

			setupViews();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseCamera();
		finish();
	}

	@Override
	protected int getTitleId() {
		return 0;
	}

	@Override
	public int[][] getListeningMessages() {
		return null;
	}

	private void setupViews() {
		mPreviewSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		mSurfaceHolder = mPreviewSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		takePictureButton = (Button) findViewById(R.id.take_picture);
		takePictureButton.setOnClickListener(this);
	}

	private void pictureTaken(byte[] data, Camera camera) {
		Intent intent = new Intent(this, AccountInfoActivity.class);
		// The frame is passed through a static field, not the Intent, and it is raw preview data
		// rather than a JPEG.
		AccountInfoActivity.pictureData = data;
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (mCamera == null) {
			finish();
		} else {
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			// pictureSize gives the receiver the width and height needed to read the raw frame
			// bytes.
			AccountInfoActivity.pictureSize = size;
			mShotNow = true; // 下次生成视频帧的时候保存照片
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mShotNow) {
			// The flag is cleared before pictureTaken, so frames arriving before finish takes
			// effect are not reported again.
			mShotNow = false; // 只生成一帧照片
			pictureTaken(data, camera);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			finish();
		} else {
			try {
				// 设定取景窗口
				mCamera.setPreviewDisplay(mSurfaceHolder);
			} catch (IOException e) {
				// If binding the preview fails, the camera is released and nulled, so
				// surfaceChanged finishes the screen instead of starting the preview.
				mCamera.release();
				mCamera = null;
			}
		}
	}

	private void setSurfaceSize(Camera.Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && sizes.size() != 0) {
			// The loop picks the supported size with the greatest height, and the earlier size
			// wins a tie; for example, 640x480, 1280x720 and 1920x1080 give 1920x1080.
			Camera.Size maxSize = sizes.get(0);
			for (int ii = 1; ii < sizes.size(); ++ii) {
				if (sizes.get(ii).height > maxSize.height) {
					maxSize = sizes.get(ii);
				}
			}
			parameters.setPreviewSize(maxSize.width, maxSize.height);
			ToastKit.showToast4Debug("surfaceChanged() " + maxSize.width + ", " + maxSize.height);

			FrameLayout.LayoutParams fullLayoutParams = (FrameLayout.LayoutParams) mPreviewSurfaceView.getLayoutParams();
			// 设置取景窗口的大小，使其和摄像的预览尺寸成比例
			DisplayMetrics dm = new DisplayMetrics();
			TakePictureActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			fullLayoutParams.height = dm.heightPixels;
			// The width is scaled to keep the preview's aspect ratio at full screen height; for
			// example, a height of 1920 with a 1920x1080 size gives a width of 3413.
			fullLayoutParams.width = (int) (1.0 * fullLayoutParams.height * maxSize.width / maxSize.height);
			mPreviewSurfaceView.setLayoutParams(fullLayoutParams);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			finish();
		} else {
			// 准备拍照
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG); // 照片格式
			setSurfaceSize(parameters);
			mCamera.setParameters(parameters);
			// Every preview frame calls onPreviewFrame, which ignores the frame unless mShotNow is
			// set.
			mCamera.setPreviewCallback(this); // 预览回调，需要获取最原始的图像进行存储，所以回调数据为data，而不是bitmap
			mCamera.startPreview(); // 开始预览
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				// The callback is cleared first so that no frame reaches onPreviewFrame while the
				// camera stops.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview(); // 停止预览
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
			} finally {
				// If stopPreview or release threw, finally tries release once more and then clears
				// the field, so later calls see null.
				if (mCamera != null) {
					mCamera.release();
				}
				mCamera = null;
			}
		}
	}
}
