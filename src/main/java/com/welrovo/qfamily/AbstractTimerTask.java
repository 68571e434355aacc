/*
 * Base for a TimerTask that owns its Timer: run() wraps the subclass's runTask() with a running
 * flag and prints any exception, and clean() fires only once the task is idle and release() has
 * dropped the timer.
 */
package com.welrovo.qfamily;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractTimerTask extends TimerTask {

	public abstract void start();

	protected abstract void runTask();

	protected abstract void clean();

	protected Timer mTimer;

	private boolean mIsTimerRunning;

	@Override
	public final void run() {
		try {
			mIsTimerRunning = true;

			runTask();

			mIsTimerRunning = false;

			if (canClean()) {
				clean();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final boolean canClean() {
		return !mIsTimerRunning && (mTimer == null);
	}

	public final void release() {
		cancel();
		mTimer.purge();
		mTimer.cancel();
		mTimer = null;
		if (canClean()) {
			clean();
		}
	}

}
