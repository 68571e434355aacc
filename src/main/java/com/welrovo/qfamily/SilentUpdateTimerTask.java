/*
 * Singleton timer task that periodically sends an update-check message: start schedules it on its
 * own Timer, and each run sends message type 19 with the account's phone number unless an update
 * dialog has already been shown.
 */
package com.welrovo.qfamily;

import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.StandardDialogActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 静默升级，用于检查软件更新
 */
public final class SilentUpdateTimerTask extends AbstractTimerTask {

	private static SilentUpdateTimerTask mSilentUpdateTimerTask;

	private SilentUpdateTimerTask() {
	}

	public static SilentUpdateTimerTask getInstance() {
		if (mSilentUpdateTimerTask == null) {
			mSilentUpdateTimerTask = new SilentUpdateTimerTask();
			// The first getInstance call replaces the 7-day defaults (604800000 ms) with the
			// silent_update_check_time integer resource, used for both the first delay and the
			// period.
			START_CHECK_UPDATE_DELAYED = QFamilyApp
					.getContext()
					.getResources()
					.getInteger(
							ResourceManager.getInteger("silent_update_check_time"));
			CHECK_UPDATE_TIME_INTERVAL = START_CHECK_UPDATE_DELAYED;
		}
		return mSilentUpdateTimerTask;
	}

	@Override
	public void start() {
		// Schedules only when no timer exists, because a TimerTask can be scheduled only once and
		// a second schedule would throw.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(this, START_CHECK_UPDATE_DELAYED,
					CHECK_UPDATE_TIME_INTERVAL);
		}
	}

	// default
	private static int START_CHECK_UPDATE_DELAYED = 7 * 24 * 60 * 60 * 1000;
	private static int CHECK_UPDATE_TIME_INTERVAL = 7 * 24 * 60 * 60 * 1000;

	@Override
	protected void runTask() {

		String qid = AppRunningInfo.ACCOUNT_RELATIVE_QID;
		// Skips the check while the account QID is null or empty.
		if (qid != null && !"".equals(qid)) {
			if (!StandardDialogActivity.hasShowUpdate) {
				Map<String, Object> data = new HashMap<String, Object>();
				String number = ToolKit.getPhoneNumber(qid.trim());
				data.put("phone_number", number);
				// message type 19: app update check
				ServerOfQFamily.sendMessage(19, data);
			}
		}
	}

	@Override
	protected void clean() {
	}
}
