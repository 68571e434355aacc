package com.welrovo.qfamily.service;

import com.welrovo.qfamily.AbstractTimerTask;
import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.kit.ToolKit;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 此计时器任务负责定期检查是否有更新版本.
 * 
 */
public final class SilentUpdateTimerTask extends AbstractTimerTask  {
	/**
	 * 此计时器任务单例.
	 */
	private static SilentUpdateTimerTask mSilentUpdateTimerTask = null;

	/**
	 * 开始检查更新的延时，默认7天.
	 */
	private static int START_CHECK_UPDATE_DELAYED = 1 * 7 * 24 * 60 * 60 * 1000;

	/**
	 * 检查是否有更新版本的时间间隔，默认7天.
	 */
	private static int CHECK_UPDATE_TIME_INTERVAL = 1 * 7 * 24 * 60 * 60 * 1000;

	
	
	/**
	 * 构造函数设为私有.
	 */
	private SilentUpdateTimerTask() {
		
	}

	/**
	 * 获取此计时器任务单例.
	 * 
	 * @return 此计时器任务单例
	 */
	public static SilentUpdateTimerTask getInstance() {
		// Lazy creation with no synchronization, so callers are expected to use this from a single
		// thread. Both timing values are read from the resource only on first creation; later
		// calls keep them.
		if (mSilentUpdateTimerTask == null) {
			mSilentUpdateTimerTask = new SilentUpdateTimerTask();
			START_CHECK_UPDATE_DELAYED = QFamilyApp.getContext()
					.getResources()
					.getInteger(
							ResourceManager.getInteger("silent_update_check_time"));
			// The first check and every later check use the same period, so the resource value
			// acts as both delay and interval, in milliseconds.
			CHECK_UPDATE_TIME_INTERVAL = START_CHECK_UPDATE_DELAYED;
		}
		return mSilentUpdateTimerTask;
	}
	
	
	@Override
	public void start() {
		// A java.util.Timer task can be scheduled only once, so a second start() is a no-op
		// instead of throwing IllegalStateException.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(this, START_CHECK_UPDATE_DELAYED, CHECK_UPDATE_TIME_INTERVAL);
		}
	}
	@Override
	protected void runTask() {
		String qid = AppRunningInfo.RELATIVE_QID;
		// Without a relative QID there is no phone number to report, so that run is skipped and
		// retried at the next interval.
		if (qid != null && !"".equals(qid)) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("phone_number", ToolKit.getPhoneNumber(qid.trim()));
			// 检查更新
			ServerOfQFamily.sendMessage(19, data);
		}
	}

	@Override
	protected void clean() {
	}
	

}
