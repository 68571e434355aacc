/*
 * Abstract Application base that, in onCreate, records itself as the static singleton, starts the
 * background service, loads resources, config and the crash handler, removes the package
 * com.tc.core.myfamily if it is installed, adds a desktop shortcut once, then calls the subclass's
 * init(). It also runs a state machine: activity counts and call or talk events move mState
 * between background, foreground, calling and talking, and each change is reported to
 * PowerStrategy with whether the new state is idle. Subclasses supply the concrete activity and
 * terminal classes through the abstract getters, and initTerminal instantiates the terminal class
 * by reflection.
 */
package com.welrovo.qfamily;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.Utils.CrashHandler;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.PowerStrategy;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.call.VideoActivityAbstract;
import com.welrovo.qfamily.ui.widget.StandardDialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 单例模式必要，不可随意更改
 */
public abstract class QFamilyApp extends Application {

	private static final String TAG = "QFamilyApp";

	public static final String DATA_TOKEN = "ServerMessage";

	public final static int STATE_BACKGROUND = 0; // 后台闲置
	public final static int STATE_FOREGROUND = 1; // 前台闲置
	public final static int STATE_CALLING = 1 << 1;// 通话振铃
	public final static int STATE_TALKING = 1 << 2;// 双方视频通话状态，监控查看的时候知道对方什么时候挂断。

	/**
	 * Set at the start of onCreate; getName, getShortName, getContext and initTerminal dereference
	 * it, so they must not run before onCreate.
	 */
	private static QFamilyApp mQFamily;

	private static TerminalAbstract mTerminal;// 封装了底层相关操作，已考虑灵活扩展差异

	public static void initTerminal() {
		// Creates the terminal only once: the class from the subclass's getClassOfTerminal() is
		// instantiated through its no-argument constructor, then getTerminalInfo() is called on
		// the new object.
		if (mTerminal == null) {
			try {
				mTerminal = (TerminalAbstract) QFamilyApp.getInstance()
						.getClassOfTerminal().newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTerminal.getTerminalInfo();
		}
	}

	public static TerminalAbstract getTerminal() {
		return mTerminal;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");

		mQFamily = this;
		// 启动后台服务，考虑到逻辑要求此处必然调用
		BackgroundService.startService(this);

		// 加载资源
		ResourceManager.init();

		ConfigOfApplication.init(this);

		CrashHandler.init(this);

		uninstallOldApp();

		ConfigOfRunning config = ConfigOfRunning.load();
		// The flag is saved before the shortcut is added, so the shortcut is requested only on a
		// launch where the saved flag is still false.
		if (!config.hasShortcutCreated) {
			config.hasShortcutCreated = true;
			ConfigOfRunning.save(config);
			UiKit.getInstance(getApplicationContext()).addShortcutToDesktop();
		}

		// 初始化不确定数据，init中借口需要命名适当，声明合理即可。
		// 请保持init的内部代码从上到下逻辑不要入口，一个一个方法任务，单一对应。
		// 因此，init内部实现不要出现多余的赋值，例外是区分皮肤代码可以，但要保持清晰。
		init();
	}

	private boolean hasOldApp() {
		PackageInfo pif = null;
		try {
			// getPackageInfo throws NameNotFoundException for a missing package; it is swallowed,
			// leaving pif null and the result false.
			pif = getPackageManager().getPackageInfo("com.tc.core.myfamily", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pif != null;
	}

	private void uninstallOldApp() {
		// Each fallback runs only if the package is still installed after the previous attempt:
		// reflection first, then the pm command, then a system uninstall screen.
		if (hasOldApp()) {
			uninstallByReflection();
			if (hasOldApp()) {
				uninstallByCommand();
				if (hasOldApp()) {
					uninstallByIntent();
				}
			}
		}
	}

	private void uninstallByIntent() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DELETE);
			intent.setData(Uri.parse("package:com.tc.core.myfamily"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除卸载旧版应用程序
	 */
	private boolean uninstallByCommand() {
		String app = "com.tc.core.myfamily";
		String[] args = { "pm", "uninstall", app };
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		boolean isSuccessed = false;
		try {
			// Reads stderr to the end, then a newline, then stdout, into one buffer that is only
			// logged.
			int read = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			process = processBuilder.start();
			errIs = process.getErrorStream();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			String result = new String(data);
			Log.d(TAG, "uninstallByCommand() ----------- " + result);
			// Set whenever the process starts and both streams are read without exception; the
			// text pm printed is not checked.
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return isSuccessed;
	}

	/**
	 * Scans declared methods by name and keeps the parameter types of the last match, or returns
	 * null if none matches; a null array passed to getMethod looks up a no-argument method.
	 */
	private Class<?>[] getParamTypes(Class<?> cls, String mName) {
		Class<?>[] cs = null;
		Method[] mtd = cls.getDeclaredMethods();
		for (int i = 0; i < mtd.length; i++) {
			if (!mtd[i].getName().equals(mName)) {
				continue;
			}
			cs = mtd[i].getParameterTypes();
		}
		return cs;
	}

	/** @see java.lang.reflect.Method */
	private boolean uninstallByReflection() {
		boolean isSuccessed = false;
		try {
			Class<?> with = Class.forName("android.app.ActivityThread");
			Class<?>[] paramTypes = getParamTypes(with, "getPackageManager");
			Method method = with.getMethod("getPackageManager", paramTypes);
			// The Class object is passed as the receiver, which Method.invoke ignores when the
			// method is static.
			Object packageManagerService = method.invoke(with);
			Class<?> pmService = packageManagerService.getClass();
			paramTypes = getParamTypes(pmService, "deletePackage");
			method = pmService.getMethod("deletePackage", paramTypes);
			// The three arguments are the package name, null and 0; if they do not fit the
			// looked-up parameter types, invoke throws and the result stays false.
			method.invoke(packageManagerService, "com.tc.core.myfamily", null, 0);
			isSuccessed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccessed;
	}

	/**
	 * @return 返回应用包名
	 */
	public static String getName() {
		return mQFamily.getPackageName();
	}

	/**
	 * @return 返回应用短包名
	 */
	public static String getShortName() {
		String app = mQFamily.getPackageName();
		// Returns the last segment of the package name, for example "qfamily" for
		// "com.welrovo.qfamily".
		return app.substring(app.lastIndexOf('.') + 1);
	}

	/**
	 * @return 返回二次元对象
	 */
	public static QFamilyApp getInstance() {
		return mQFamily;
	}

	public static Context getContext() {
		return mQFamily.getApplicationContext();
	}

	/**
	 * The STATE_ values are distinct powers of two (0, 1, 2, 4), but this class only ever assigns
	 * mState one of them at a time through changeToState.
	 */
	protected int mState = QFamilyApp.STATE_BACKGROUND;
	/**
	 * Counts activities created minus destroyed, as reported through activityChanged; it decides
	 * between background and foreground when the state returns to idle.
	 */
	private int mActivityCount = 0;

	public int getState() {
		return mState;
	}

	public void activityChanged(boolean isCreate) {
		if (isCreate) {
			mActivityCount++;
		} else {
			mActivityCount--;
		}
		Log.d(TAG, "activityChanged() mActivityCount=" + mActivityCount
				+ ", mState=" + mState);
		// Only idle states are recomputed here: for example, two creates then one destroy leave
		// the count at 1 and mState FOREGROUND, and a further destroy gives 0 and BACKGROUND.
		// While calling or talking, the count changes but the state does not.
		if (isIdleState()) {
			changeToIdle();
		}
	}

	public void callChanged(boolean isStarted) {
		Log.d(TAG, "callChanged() isStarted=" + isStarted);
		// Call events only move an idle state to CALLING and CALLING back to idle; during TALKING
		// they are ignored.
		switch (mState) {
		case STATE_BACKGROUND:
		case STATE_FOREGROUND:
			if (isStarted) {
				changeToState(STATE_CALLING);
			}
			break;
		case STATE_CALLING:
			if (!isStarted) {
				changeToIdle();
			}
			break;
		}
	}

	public void talkChanged(boolean isStarted) {
		Log.d(TAG, "talkChanged() isStarted=" + isStarted + ", mState="
				+ mState);
		// Talking can start from any state, including CALLING, but only a stop while TALKING
		// returns to idle.
		switch (mState) {
		case STATE_BACKGROUND:
		case STATE_FOREGROUND:
		case STATE_CALLING:
			if (isStarted) {
				changeToState(STATE_TALKING);
			}
			break;
		case STATE_TALKING:
			if (!isStarted) {
				changeToIdle();
			}
			break;
		}
	}

	/**
	 * @return 当前二次元状态是否处于闲置状态
	 */
	public boolean isIdleState() {
		Log.d(TAG, "isIdleState() mState=" + mState);
		return isIdleState(mState);
	}

	private boolean isIdleState(final int state) {
		return state == STATE_BACKGROUND || STATE_FOREGROUND == state;
	}

	private void changeToIdle() {
		// Idle is derived from the activity count: 0 means BACKGROUND, and any other count means
		// FOREGROUND.
		changeToState(mActivityCount == 0 ? STATE_BACKGROUND
				: STATE_FOREGROUND);
	}

	private void changeToState(int state) {
		Log.d(TAG, "changeToState() state=" + state);
		mState = state;
		// PowerStrategy is notified on every transition, even when the new state equals the old
		// one.
		PowerStrategy.getInstance().stateChanged(isIdleState(mState));
	}

	public boolean popupActivityDialog(int dialog_id, String msg_id,
			ServerMessage msg) {

		Intent intent = new Intent(BackgroundService.getService(),
				StandardDialogActivity.class);
		intent.putExtra("dialog_id", dialog_id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Adds extras per dialog id. Id 1 is the only case that returns false without launching,
		// which happens when noTipOfMobileDataEnable is saved as true. Ids without a case launch
		// with just dialog_id.
		switch (dialog_id) {
		case 1:
			// Disable no-tip or not
			ConfigOfRunning config = ConfigOfRunning.load();
			if (config.noTipOfMobileDataEnable) {
				return false;
			}
			break;
		case 2:
			intent.putExtra("evaluate_id", msg_id);
			break;
		case 3:
			intent.putExtra("relative_qid", msg_id);
			break;
		case 4:
			intent.putExtra("relative_qid", msg_id);
			intent.putExtra(QFamilyApp.DATA_TOKEN, msg);
			break;
		case 10:
			intent.putExtra(QFamilyApp.DATA_TOKEN, msg);
			break;
		}

		BackgroundService.getService().startActivity(intent);

		return true;
	}

	/**
	 * 根据来电消息内容，生成界面包含的VideoActivity。
	 * 
	 * @param msg
	 *            -来电消息
	 * @return 具有实际意义的VideoActivity
	 */
	public abstract VideoActivityAbstract getInstanceOfVideoActivity(
			ServerMessage msg);

	public abstract Class<?> getClassOfVideoActivity();

	public abstract Class<?> getClassOfCallActivity();

	public abstract Class<?> getClassOfTerminal();

	public abstract boolean isVideoActive();

	public abstract void kickOffFromRoom(String userId);

	/**
	 * 获取成员管理/社区成员管理
	 */
	public abstract List<HashMap<String, Object>> getCommnunityServiceList();

	/**
	 * 呼入呼出方多人视频
	 */
	public abstract Class<?> getClassOfMultiVideoActivity();

	/**
	 * 引导页界面
	 */
	public abstract Class<?> getClassOfGuideManagerActivity();

	/**
	 * 主界面
	 */
	public abstract Class<?> getClassOfMenuMain();

	/**
	 * 初始化config文件等
	 */
	protected abstract void init();

	/**
	 * 提示用户正在使用数据流量
	 */
	public abstract void showMobileDataInfo();
}
