/*
 * A single shared receiver that turns home-key, screen-on, screen-off and user-present broadcasts
 * into calls on registered listeners. getInstance creates the instance and both listener lists on
 * first use. The private constructor leaves the lists null, so the receiver must come from
 * getInstance. Home-key presses and screen-on also start BackgroundService before notifying
 * anyone. Listeners are called in the order they were added, and a listener added twice is called
 * twice.
 */
package com.welrovo.qfamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrovo.qfamily.Service.BackgroundService;

import java.util.LinkedList;

public class SystemEventReceiver extends BroadcastReceiver {
    private static final String HOMEKEY = "homekey";
    private static final String REASON = "reason";

    private static SystemEventReceiver mSystemEventReceiver = null;
    private LinkedList<HomeKeyListener> mHomeKeyListeners;
    private LinkedList<ScreenEventListener> mScreenEventListener;

    public static SystemEventReceiver getInstance() {
        if(mSystemEventReceiver == null) {
            mSystemEventReceiver = new SystemEventReceiver();
            mSystemEventReceiver.mHomeKeyListeners = new LinkedList<>();
            mSystemEventReceiver.mScreenEventListener = new LinkedList<>();
        }
        return mSystemEventReceiver;
    }

    private SystemEventReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Requires a non-null action; any action other than these four is ignored.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            homeKey(context, intent);
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            screenOn(context, intent);
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            screenOff(context, intent);
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            screenPresent(context, intent);
        }
    }

    public void addScreenEventListener(ScreenEventListener l) {
        if(l != null) {
            mScreenEventListener.add(l);
        }
    }

    /**
     * LinkedList.remove drops only the first equal entry, so a listener added twice stays
     * registered once.
     */
    public void removeScreenEventListener(ScreenEventListener l) {
        if(l != null) {
            mScreenEventListener.remove(l);
        }
    }

    public void addHomeKeyListener(HomeKeyListener l) {
        if(l != null) {
            mHomeKeyListeners.add(l);
        }
    }

    public void removeHomeKeyListener(HomeKeyListener l) {
        if(l != null) {
            mHomeKeyListeners.remove(l);
        }
    }

    private void homeKey(Context context, Intent intent) {
        // 按Home键
        String reason = intent.getStringExtra(REASON);
        // A close-system-dialogs broadcast with no reason extra, or with a reason other than
        // homekey, notifies nobody.
        if (reason != null) {
            if (reason.equals(HOMEKEY)) {
                BackgroundService.startService(context);
                // The index loop reads the size on each pass, so listeners appended during the
                // loop are also called.
                for(int i = 0; i < mHomeKeyListeners.size(); ++i) {
                    mHomeKeyListeners.get(i).onHomeKeyPressed();
                }
            } else if (reason.equals("recentapps")) {
            }
        }
    }

    private void screenOn(Context context, Intent intent) {
        BackgroundService.startService(context);
        for(int i = 0; i < mScreenEventListener.size(); ++i) {
            mScreenEventListener.get(i).onScreenOn();
        }
    }

    /**
     * Screen-off and user-present only notify listeners; unlike screen-on, they do not start the
     * service.
     */
    private void screenOff(Context context, Intent intent) {
        for(int i = 0; i < mScreenEventListener.size(); ++i) {
            mScreenEventListener.get(i).onScreenOff();
        }
    }

    private void screenPresent(Context context, Intent intent) {
        for(int i = 0; i < mScreenEventListener.size(); ++i) {
            mScreenEventListener.get(i).onUserPresent();
        }
    }

    /**
     * Called on every home-key press, after BackgroundService.startService.
     */
    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }

    /**
     * One callback per display event; onUserPresent runs on ACTION_USER_PRESENT, which Android
     * sends once the keyguard is dismissed.
     */
    public interface ScreenEventListener {
        void onScreenOn();
        void onScreenOff();
        void onUserPresent();
    }
}
