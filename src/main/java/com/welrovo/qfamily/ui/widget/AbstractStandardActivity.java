package com.welrovo.qfamily.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.receiver.SystemEventReceiver;
import com.welrovo.qfamily.service.BackgroundService;

/**
 * Base of the standard screens. A screen builds itself in init(), which runs from onCreate before
 * anything else (so it may still request window features), and names its title with getTitleId().
 * While it lives it is a listener of the background service, receiving the server messages listed
 * by getListeningMessages(), and of the home key.
 */
public abstract class AbstractStandardActivity extends FragmentActivity implements
        BackgroundService.ServiceListener, SystemEventReceiver.HomeKeyListener {

    /** The dialog the screen shows; closed with the screen. */
    protected Dialog mDialog;

    /** The grid popup menu the screen shows; closed with the screen. */
    protected GridPopupMenu mPopupMenu;

    /** Text under the progress circle; exists once showProgressCircle() has been called. */
    protected TextView loadingText;

    private LinearLayout mProgressCircle;

    private boolean isInForeground;

    /**
     * Builds the screen: sets the content view and looks up its views.
     */
    protected abstract void init();

    /**
     * @return string resource of the screen title, 0 for none
     */
    protected abstract int getTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QFamilyApp.getInstance().activityChanged(true);

        init();

        int titleId = getTitleId();
        if (titleId != 0) {
            setTitle(titleId);
            // Screens with a title bar in their layout show it there.
            TextView title = (TextView) findViewById(ResourceManager.getId("activity_title"));
            if (title != null) {
                title.setText(titleId);
            }
        }

        SystemEventReceiver.getInstance().addHomeKeyListener(this);
        BackgroundService.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BackgroundService.removeListener(this);
        SystemEventReceiver.getInstance().removeHomeKeyListener(this);
        dismissCurrentDialog();
        QFamilyApp.getInstance().activityChanged(false);
        super.onDestroy();
    }

    /**
     * Shows a progress circle over the screen, with loadingText under it.
     */
    protected void showProgressCircle() {
        // Made again when a later setContentView has dropped it.
        if (mProgressCircle == null || mProgressCircle.getParent() == null) {
            mProgressCircle = new LinearLayout(this);
            mProgressCircle.setOrientation(LinearLayout.VERTICAL);
            mProgressCircle.setGravity(Gravity.CENTER);
            // Swallows clicks meant for the screen underneath.
            mProgressCircle.setClickable(true);
            mProgressCircle.addView(new ProgressBar(this));
            loadingText = new TextView(this);
            mProgressCircle.addView(loadingText);
            addContentView(mProgressCircle, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mProgressCircle.setVisibility(View.VISIBLE);
    }

    protected void dismissProgressCircle() {
        if (mProgressCircle != null) {
            mProgressCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the dialog and the popup menu the screen shows.
     */
    protected void dismissCurrentDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    /**
     * By default nothing goes on in the background: the service releases the screen when the
     * home key is pressed.
     */
    @Override
    public boolean canBackgroundRunning() {
        return false;
    }

    /**
     * The screen's dialogs are closed; screens that leave on the home key override this.
     */
    @Override
    public void onHomeKeyPressed() {
        dismissCurrentDialog();
    }

    @Override
    public void onServiceStateChanged(int state) {
        // The connection state changes nothing on a standard screen.
    }

    @Override
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public boolean isForeground() {
        return isInForeground;
    }

    @Override
    public void releaseDirectly() {
        finish();
    }
}
