// Stand-in for the AnyChat media SDK (not served by any registry): the helper for the local camera.
// The device's cameras are counted and chosen through android.hardware.Camera; opening is kept as
// state in memory (nothing is captured), at the size the SDK options set. It is the local preview
// surface's callback, as with the real SDK: the camera closes with its preview surface.
package com.bairuitech.anychat;

import android.hardware.Camera;
import android.view.SurfaceHolder;

@SuppressWarnings("deprecation")
public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /** SDK options with the capture width and height (as in AnyChatDefine). */
    static final int OPTION_VIDEO_WIDTH = 38;
    static final int OPTION_VIDEO_HEIGHT = 39;
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 240;

    private int mCameraIndex;
    private boolean mOpened;
    private int mWidth;
    private int mHeight;

    public int GetCameraNumber() {
        return Camera.getNumberOfCameras();
    }

    /** Chooses the first camera facing that way; without one the choice stays as it was. */
    public synchronized void SelectVideoCapture(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < GetCameraNumber(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                mCameraIndex = i;
                return;
            }
        }
    }

    public synchronized boolean hasCameraOpened() {
        return mOpened;
    }

    /** {width, height} of the open camera, {0, 0} while it is closed. */
    public synchronized int[] getVideoSize() {
        return mOpened ? new int[] { mWidth, mHeight } : new int[] { 0, 0 };
    }

    /** Opens the chosen camera at the size set in the SDK options; fails when there is none. */
    synchronized boolean open() {
        if (!mOpened && mCameraIndex < GetCameraNumber()) {
            int width = AnyChatCoreSDK.GetSDKOptionInt(OPTION_VIDEO_WIDTH);
            int height = AnyChatCoreSDK.GetSDKOptionInt(OPTION_VIDEO_HEIGHT);
            mWidth = width > 0 ? width : DEFAULT_WIDTH;
            mHeight = height > 0 ? height : DEFAULT_HEIGHT;
            mOpened = true;
        }
        return mOpened;
    }

    synchronized void close() {
        mOpened = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /** The capture previews on this surface, so losing it closes the camera. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close();
    }
}
