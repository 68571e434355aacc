/*
 * Tracks whether the device is charging and whether the app is idle, and passes the matching
 * heartbeat interval to ServerConnector. The single instance registers a battery-change receiver
 * when it is created, and that receiver updates isCharging; canNightSleeping combines the flag
 * with the hour of day. stateChanged switches between the 30-second idle interval and the 5-second
 * work interval only when the idle flag actually flips. start schedules the timer task once, with
 * a 20-second delay and a 20-second period, and marks the state idle.
 */
package com.welrovo.qfamily.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.welrovo.qfamily.AbstractTimerTask;
import com.welrovo.qfamily.QFamilyApp;

import java.util.Calendar;
import java.util.Timer;

public final class PowerStrategy  extends AbstractTimerTask{

	private static final String TAG = "PowerStrategy";
	/**
	 * 20 second，20秒检查一下是否是待机状态
	 */
	private static final int CHECK_STATUS_TIME_PERIOD = 20000;
	/**
	 * 40 second timer for checking network connection，40秒检查一次网络是否链接成功
	 */
	private static final int CHECK_NETWORK_TIME_INTERVAL = 2 * CHECK_STATUS_TIME_PERIOD;
	/**
	 * 开启时，延迟20秒后开始运行
	 */
	private static final int START_POWER_STRATEGY_DELAYED = 1 * CHECK_STATUS_TIME_PERIOD;
	/**
	 * 设置默认的工作模式下的心跳间隔(second)
	 */
	public static final int TIME_INTERVAL_HEARTBEAN_WORK = 5;
	/**
	 * 设置默认的idle模式下的心跳间隔(second)
	 */
	public static int TIME_INTERVAL_HEARTBEAT_IDLE = 30;
	/**
	 * 单例对象
	 */
	private static PowerStrategy mPowerStrategy;
	/**
	 * 标志电池是否处于充电状态
	 */
	private boolean isCharging;
	/**
	 * 标志是否处于空闲状态
	 */
	private boolean isIdle;
	
	private PowerStrategy() {

		 //检查是否处于充电状态
				 QFamilyApp.getContext().registerReceiver(mbatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	/**
	 * The first call creates the instance and registers the battery receiver with the application
	 * context; later calls return that same object.
	 */
	public static PowerStrategy getInstance() {
		if (mPowerStrategy == null) {
			mPowerStrategy = new PowerStrategy();
		}
		return mPowerStrategy;
	}
	
	public boolean isSleepTime() {
		return false;
	}

	/**
	 * 返回检查网络的时间间隔(毫秒)
	 * @return
	 */
	private int getTimeUnit() {
		Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return CHECK_NETWORK_TIME_INTERVAL;
	}
	
	public boolean canNightSleeping() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// For example, at 23:30 or 06:59 without charging this returns true; at 07:00, or at any
		// hour while charging, it returns false.
		if ((hour >= 23 || hour < 7) && !isCharging) {
			return true;
		}
		return false;
	}
	
	/**
	 * 返回检查网络时间间隔
	 * @return --CHECK_NETWORK_TIME_INTERVAL
	 */
	int getCheckNetworkTimeInterval() {
		return getTimeUnit();
	}
	
	
	public void stateChanged(boolean isIdle) {
		// start sets isIdle to true, so a first stateChanged(true) after start changes nothing,
		// while stateChanged(false) applies 5 seconds.
		if (isIdle != this.isIdle) { //状态改变
			this.isIdle = isIdle;
			changeHeartBeatInterval((isIdle ? TIME_INTERVAL_HEARTBEAT_IDLE : TIME_INTERVAL_HEARTBEAN_WORK));
		}
	}
	
	private void changeHeartBeatInterval(int interval) {
		Log.d(TAG, "changeHeartBeatInterval() interval=" + interval);
		// When no connection has been created yet, there is nothing to update.
		if (ServerConnector.getServerConnector() != null) {
			ServerConnector.getServerConnector().changeHeartBeatInterval(interval);
		}
	}
	
	/**
	 * 电池状态改变的广播接收 
	 */
	private android.content.BroadcastReceiver mbatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				
			}
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			// Any status other than charging, including full or unknown, clears isCharging.
			isCharging = (BatteryManager.BATTERY_STATUS_CHARGING == status);
		}
	};
	
	@Override
	public void start() {
		// The timer is created only once; a second start while mTimer is set does nothing.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(this, START_POWER_STRATEGY_DELAYED, CHECK_STATUS_TIME_PERIOD);
			isIdle = true;
		}
	}
	@Override
	protected void runTask() {
		
	}
	@Override
	protected void clean() {
		
	}
}
