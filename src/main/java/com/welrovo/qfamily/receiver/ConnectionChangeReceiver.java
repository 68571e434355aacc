/*
 * Forwards boot-completed and connectivity-change broadcasts to the running BackgroundService
 * after a 10 second delay. Network changes are debounced: each new one drops the pending message,
 * so the service hears of a burst only once, 10 seconds after its last change. If the service is
 * not running when a message is handled, the handler starts it and posts the same message again 30
 * seconds later. It keeps doing this until getService returns an instance.
 */
package com.welrovo.qfamily.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.socks.library.KLog;
import com.welrovo.qfamily.Service.BackgroundService;

public final class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();

    private static final int MESSAGE_BOOT_COMPLETED = 1;
    private static final int MESSAGE_NETWORK_CHANGED = 2;
    private static final int MESSAGE_MY_PACKAGE_REPLACED = 3;

    private static final int TIME_DELAY = 10000;

    /**
     * Set on each onReceive so the handler can start the service with it.
     */
    private Context mContext;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BackgroundService service = BackgroundService.getService();
            if (service == null) {
                // Service not running yet: start it and retry later
                BackgroundService.startService(mContext);
                mHandler.sendEmptyMessageDelayed(msg.what, 30 * 1000);
            } else {
                if (MESSAGE_BOOT_COMPLETED == msg.what) {
                    service.onBootCompleted();
                } else if (MESSAGE_NETWORK_CHANGED == msg.what) {
                    service.onNetworkChanged();
                }
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        KLog.i(action);

        mContext = context;

        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_BOOT_COMPLETED, TIME_DELAY);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Dropping the queued message restarts the 10 second wait, including a pending 30
            // second retry.
            mHandler.removeMessages(MESSAGE_NETWORK_CHANGED);
            mHandler.sendEmptyMessageDelayed(MESSAGE_NETWORK_CHANGED, TIME_DELAY);
        }
    }
}
