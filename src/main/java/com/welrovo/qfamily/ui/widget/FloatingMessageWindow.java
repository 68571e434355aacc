package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;

/**
 * Message floating at the bottom of the screen over the main menu: while the background service
 * is disconnected from the server it says so. The service hides it once logged in again, on the
 * home key and while an update installs; the main menu sets it up in init() and releases it
 * with itself.
 */
public final class FloatingMessageWindow implements BackgroundService.ServiceListener {

    private static FloatingMessageWindow mInstance;

    private final WindowManager mWindowManager;

    private final View mView;

    private boolean isShowing;

    private FloatingMessageWindow() {
        Context context = QFamilyApp.getContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(context).inflate(
                ResourceManager.getLayout("os_floating_message_window"), null);
    }

    /**
     * Sets the window up once and has it follow the service's connection state.
     */
    public static void init() {
        if (mInstance == null) {
            mInstance = new FloatingMessageWindow();
            BackgroundService.addListener(mInstance);
        }
    }

    public static void hide() {
        if (mInstance != null) {
            mInstance.remove();
        }
    }

    public static void release() {
        if (mInstance != null) {
            BackgroundService.removeListener(mInstance);
            mInstance.remove();
            mInstance = null;
        }
    }

    private void show(int textId) {
        TextView text = (TextView) mView.findViewById(ResourceManager.getId("floating_message_text"));
        text.setText(textId);
        if (!isShowing) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_TOAST,
                    // Keys and touches go on to the screen underneath.
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            mWindowManager.addView(mView, params);
            isShowing = true;
        }
    }

    private void remove() {
        if (isShowing) {
            mWindowManager.removeView(mView);
            isShowing = false;
        }
    }

    @Override
    public void onServiceStateChanged(int state) {
        if (BackgroundService.SERVICE_STATE_DISCONNECTED == state) {
            show(ResourceManager.getString("network_disconnected"));
        }
    }

    @Override
    public boolean canBackgroundRunning() {
        return false;
    }

    @Override
    public int[][] getListeningMessages() {
        // Only the connection state matters here.
        return null;
    }

    @Override
    public void onMessageReceived(int msg, ServerMessage messageBean) {
    }

    @Override
    public boolean isAlive() {
        return mInstance == this;
    }

    @Override
    public boolean isForeground() {
        return mInstance == this;
    }

    @Override
    public void releaseDirectly() {
        release();
    }
}
