/*
 * Runs an app self-update: it shows an update prompt, downloads an APK over HTTP on a worker
 * thread, and installs it either through the system package installer or, when a su binary is
 * found, through "pm install -r" in a root shell. Each constructor stores itself in the static
 * instance, so installApkAfterIdle acts on the most recently built manager. The download threads
 * report progress and results by posting message codes to mHandler. mHandler updates the progress
 * bar, shows toasts, and either installs at once when the app is idle or leaves hasDownloadedOK
 * set for installApkAfterIdle. The manual path is checkUpdateInfo, then the notice dialog, then
 * the download dialog, which starts downloadApk.
 */
package com.welrovo.qfamily.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.kit.FileManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.FloatingMessageWindow;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Map;

public final class AutoUpdateManager {
	/**
	 * Picks silent or interactive install in installApkAfterIdle. mHandler sets it false on
	 * DOWN_OVER and true on DOWN_OVER_AUTO.
	 */
	private static boolean isslientInstallAPK;

	private static final String ROOT_SU = "su";
	private static final String TAG = "AutoUpdateManager";

	/**
	 * 下载中
	 */
	private static final int DOWN_UPDATE = 1;
	/**
	 * 下载完毕
	 */
	private static final int DOWN_OVER = 2;
	/**
	 * 无法获取apk文件
	 */
	private static final int DOWN_CANNOT = 3;
	/**
	 * 自动下载完毕
	 */
	private static final int DOWN_OVER_AUTO = 4;

	/**
	 * Posted when launching the installer throws or the root install fails; mHandler answers with
	 * an error toast.
	 */
	private static final int INSTALL_ERROR = 5;

	/** 是否需要关闭 **/
	private boolean canFinish;

	/** 上下文信息 **/
	private Context mContext;

	/** 服务器下发的升级消息 **/
	private ServerMessage mServerMessage;

	/** 是否已经下载完成 **/
	private static boolean hasDownloadedOK = false;
	/**
	 * Each constructor overwrites this, and installApkAfterIdle sets it back to null after
	 * installing.
	 */
	private static AutoUpdateManager instance;

	private ProgressBar mProgress;
	private Dialog downloadDialog;
	private Dialog noticeDialog;

	/** 记录进度条数量 **/
	private int progress;
	/** 是否停止下载 **/
	private boolean interceptFlag = false;

	/** 版本信息 **/
	private String versionName;
	/** 更新文案 **/
	private String updateMsg;
	/** 文件大小 **/
	private Long filesize = 6 * 1024 * 1024L;
	/** 文件路径 **/
	private String apkUrl;
	/** 文件名称 **/
	private String apkName;

	/**
	 * Written by both download threads and read by installApk. installSilent reads
	 * AppRunningInfo.getApkFile() instead, which only autoDownloadApk sets.
	 */
	private File apkFile;
	
	/**
	 * Reads the update fields from the server map. file_size must be a String holding a decimal
	 * number, or the cast or Long.valueOf throws. isshowMainmenu becomes canFinish. mContext is
	 * cast to Activity in several places, so it must be an Activity.
	 */
	public AutoUpdateManager(Context context, Map<String, Object> map,
			boolean isshowMainmenu) {

		canFinish = isshowMainmenu;
		mContext = context;
		filesize = Long.valueOf((String) map.get("file_size"));
		versionName = (String) map.get("app_version_name");
		updateMsg = (String) map.get("version_desc");
		apkUrl = (String) map.get("download_url");
		apkName = FileManager.splitToFileName(apkUrl);
		
		instance = this;
	}
	
	/**
	 * Only the download URL and derived file name are set here; the version, text and size fields
	 * keep their defaults.
	 */
	public AutoUpdateManager(ServerMessage serverMessage) {
		this.mServerMessage = serverMessage;
		apkUrl = (String) mServerMessage.getData().get("download_url");
		apkName = FileManager.splitToFileName(apkUrl);
		
		instance = this;
	}

	public AutoUpdateManager(String apkUrl) {
		this.apkUrl = apkUrl;
		apkName = FileManager.splitToFileName(apkUrl);

		instance = this;
	}
	
	/**
	 * Returns null before any manager is built and after installApkAfterIdle has run.
	 */
	public static AutoUpdateManager getInstance() {
		return instance;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}
	
	public void autoCheckUpdateInfo() {
		
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		FrameLayout.LayoutParams theLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(
				ResourceManager.getLayout("os_version_update_dialog"), null);

		// Drops any earlier prompt so that repeated calls leave a single notice dialog on screen.
		dismissNoticeDialog();

		noticeDialog = new CustomDialog.Builder(mContext).create();
		noticeDialog.show();
		noticeDialog.getWindow().setContentView(v);

		TextView tv1 = (TextView) v.findViewById(ResourceManager.getId("tv1"));
		// Falls back to the bundled default text when the server sent no description or an empty
		// one.
		if (updateMsg == null || "".equals(updateMsg)) {
			updateMsg = mContext.getResources().getString(
					ResourceManager.getString("version_updatemsg"));
		}
		tv1.setText(updateMsg);

		TextView tv2 = (TextView) v.findViewById(ResourceManager.getId("tv2"));
		tv2.setText(mContext.getResources().getText(
				ResourceManager.getString("version"))
				+ versionName);
		TextView tv3 = (TextView) v.findViewById(ResourceManager.getId("tv3"));
		DecimalFormat format = new DecimalFormat("#.##");
		// Shows the size in MiB with at most two decimals; for example, 5000000 bytes / 1048576
		// gives "4.77M" and 6291456 gives "6M".
		tv3.setText(mContext.getResources().getText(
				ResourceManager.getString("versionsize"))
				+ format.format(filesize / (1024 * 1024d))
				+ "M");
		final RelativeLayout bt1 = (RelativeLayout) v
				.findViewById(ResourceManager.getId("bt1"));
		final RelativeLayout bt2 = (RelativeLayout) v
				.findViewById(ResourceManager.getId("bt2"));

		v.setLayoutParams(theLp);
		// Starts focus on the "update now" button so key navigation works without touch.
		bt1.requestFocus();
		// 立即更新
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissNoticeDialog();
				showDownloadDialog();
			}
		});
		// 以后再说
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissNoticeDialog();
				// With canFinish the hosting Activity closes; otherwise the service is asked to
				// continue with account info.
				if (canFinish) {
					((Activity) mContext).finish();
				} else {
					BackgroundService.getService().getInfoOfAccount();
				}
			}
		});
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				// Back behaves like "later", but without canFinish it requests main-menu info
				// rather than account info. DPAD_DOWN moves focus back to the update button. Other
				// keys return false and get default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					dismissNoticeDialog();
					if (canFinish) {
						((Activity) mContext).finish();
					} else {
						BackgroundService.getService().getInfoOfMainMenu();
					}
					
					ret = true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					bt1.requestFocus();
					ret = true;
				}
				return ret;
			}
		});
	}

	/**
	 * 隐藏软件更新提示模式Dialog
	 */
	public void dismissNoticeDialog() {
		if (noticeDialog != null) {
			noticeDialog.dismiss();
			noticeDialog = null;
		}
	}

	/**
	 * Shows the progress dialog and starts the download immediately, before any button is pressed.
	 */
	private void showDownloadDialog() {
		FrameLayout.LayoutParams theLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(
				ResourceManager.getLayout("os_version_download_dialog"), null);
		downloadDialog = new CustomDialog.Builder(mContext).create();
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(v);
		mProgress = (ProgressBar) v
				.findViewById(ResourceManager.getId("progressBar"));
		mProgress.setVisibility(View.VISIBLE);
		final Button bt2 = (Button) v.findViewById(ResourceManager.getId("bt2"));
		final Button bt1 = (Button) v.findViewById(ResourceManager.getId("bt1"));

		v.setLayoutParams(theLp);
		// bt1 may be missing from the layout. It hides the dialog but lets the download keep
		// running. bt2 and Back set interceptFlag, which stops the download loop after its current
		// chunk.
		if (bt1 != null) {
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDownloadDialog();
					interceptFlag = false;
					BackgroundService.getService().getInfoOfAccount();
				}
			});
		}
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDownloadDialog();
				interceptFlag = true;
				BackgroundService.getService().getInfoOfAccount();
			}
		});
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					dismissDownloadDialog();
					interceptFlag = true;

					ret = true;
				}
				return ret;
			}
		});

		downloadApk();
	}

	/**
	 * 隐藏软件下载进度条模式Dialog
	 */
	public void dismissDownloadDialog() {
		boolean destoryedorfinished = false;
		// isDestroyed exists only from API 17, so older devices rely on isFinishing alone. If the
		// Activity is finishing or destroyed, nothing is dismissed, downloadDialog stays set, and
		// canFinish is not acted on.
		if (Build.VERSION.SDK_INT >= 17) {
			if (mContext != null)
				destoryedorfinished = ((Activity) mContext).isDestroyed();
			else
				destoryedorfinished = false;
		}
		if ((mContext != null)
				&& !((Activity) mContext).isFinishing()
				&& !destoryedorfinished
				&& downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;

			if (canFinish) {
				((Activity) mContext).finish();
			}
		}
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		// Streams apkUrl into the file from FileManager.getFileOfApk on a new thread. It posts
		// DOWN_UPDATE for each 512-byte read and DOWN_OVER once read returns zero or less.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					apkFile = FileManager.getFileOfApk(apkName);
					if (apkFile == null) {
						mHandler.sendEmptyMessage(DOWN_CANNOT);
						return;
					}
					if (apkFile != null) {

						// Clears the target path before opening the stream, so writing starts from
						// an empty file.
						if (!apkFile.exists()) {
							apkFile.mkdirs();
						}
						boolean boolth = apkFile.exists();
						if (boolth) {
							apkFile.delete();
						}
						FileOutputStream fos = new FileOutputStream(apkFile);
						int count = 0;
						byte[] buf = new byte[512];
						do {
							int numread = is.read(buf);
							count += numread;
							// Percentage of the reported content length; for example, 3145728
							// bytes of 6291456 gives 50.
							progress = (int) (((float) count / length) * 100);
							mHandler.sendEmptyMessage(DOWN_UPDATE);// 更新进度
							if (numread <= 0) {
								mHandler.sendEmptyMessage(DOWN_OVER);
								break;
							}
							fos.write(buf, 0, numread);
						} while (!interceptFlag);

						fos.close();
						is.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (apkFile == null) {
					return;
				}
				// Runs after an IO error too, as long as apkFile was assigned.
				ToolKit.chmod(apkFile.getAbsolutePath());

			}
		}).start();
	}

	/**
	 * 下载apk
	 */
	private void autoDownloadApk() {
		// Same download without progress reports or a cancel check. At end of stream it records
		// the file in AppRunningInfo, where installSilent looks for it, then posts DOWN_OVER_AUTO.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();

					apkFile = FileManager.getFileOfApk(apkName);
					if (apkFile == null) {
						mHandler.sendEmptyMessage(DOWN_CANNOT);
					} else if (apkFile != null) {
						if (!apkFile.exists()) {
							apkFile.mkdirs();
						}
						boolean boolth = apkFile.exists();
						if (boolth) {
							apkFile.delete();
						}
						FileOutputStream fos = new FileOutputStream(apkFile);
						byte[] buf = new byte[512];
						do {
							int numread = is.read(buf);
							if (numread <= 0) {
								AppRunningInfo.setApkFile(apkFile);
								mHandler.sendEmptyMessage(DOWN_OVER_AUTO);
								break;
							}
							fos.write(buf, 0, numread);
						} while (true);

						fos.close();
						is.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Does nothing when no file was assigned or it no longer exists.
		if (apkFile != null) {
			if (!apkFile.exists()) {
				return;
			}
		} else {
			return;
		}

		try {
			// Makes the APK readable by all users so the installer, running in another process,
			// can open it by its file path.
			apkFile.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			QFamilyApp.getContext().startActivity(intent);

			// Closes the app's startup activity once the installer has been launched.
			StartupActivity.exit();
		} catch (Exception e) {
			mHandler.sendEmptyMessage(INSTALL_ERROR);
			e.printStackTrace();
		}
	}

	/**
	 * Performs the install deferred by mHandler when a download finished while the app was not
	 * idle. It installs silently only if that download was automatic and a su binary is present.
	 */
	public static void installApkAfterIdle() {
		if (hasDownloadedOK) {
			DBHelper.getInstance();
			Log.i(TAG, "installApkAfterIdle()");
			if (isslientInstallAPK && AutoUpdateManager.hasRoot()) {
				instance.installSilent();
			} else {
				instance.installApk();
			}
			instance = null;
		}
	}

	// 判断是否有root权限
	protected static boolean hasRoot() {
		return hasRoot(ROOT_SU);
	}

	/**
	 * Detects root only by checking whether a file named rootApp exists in one of five fixed
	 * directories; nothing is executed.
	 */
	private static boolean hasRoot(String rootApp) {
		boolean result = false;
		String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/",
				"/sbin/", "/vendor/bin/" };
		for (int i = 0; i < paths.length; i++) {
			File f = new File(paths[i] + rootApp);
			if (f.exists()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Falls back to installApk without root. Returns false when the recorded file is missing.
	 * Otherwise it starts the install thread and returns true before the install completes.
	 */
	private boolean installSilent() {
		if (!hasRoot()) {
			installApk();
			return false;
		}

		final File apkPackage = AppRunningInfo.getApkFile();
		Log.d(TAG, "installSilent() "
				+ ConfigOfApplication.getAppVersionName() + ", " + apkPackage);

		if (apkPackage == null || !apkPackage.exists()) {
			return false;
		}

		Thread thread = new Thread() {
			public void run() {
				OutputStream osRuntime = null;
				InputStream isRuntime = null;
				Process installProcess = null;

				try {
					FloatingMessageWindow.hide();

					// -r lets pm replace an already installed package. The trailing newline ends
					// the command line read by the su shell from its input.
					String command = "pm install -r " + apkPackage + "\n";
					if (hasRoot(ROOT_SU)) {
						installProcess = Runtime.getRuntime().exec("su");
						osRuntime = installProcess.getOutputStream();
						osRuntime.write(command.getBytes());
						osRuntime.flush();
						// Closing the shell's input ends the session after this one command, which
						// lets waitFor return.
						osRuntime.close();
						osRuntime = null;
					} else {
						installProcess = Runtime.getRuntime().exec(command);
					}

					// Only exceptions lead to installError; the process exit status is not read.
					installProcess.waitFor();

					Log.d(TAG, "installSilent() END");
				} catch (Exception e) {
					installError();
					e.printStackTrace();
				} finally {
					try {
						if (installProcess != null) {
							installProcess.destroy();

							FloatingMessageWindow.hide();
						}
						if (osRuntime != null) {
							osRuntime.flush();
							osRuntime.close();
						}
						if (isRuntime != null) {
							isRuntime.close();
						}
					} catch (IOException e) {
						installError();
						e.printStackTrace();
					}
				}

			}
		};
		thread.start();

		return true;
	}
	/**
	 * Hides the floating window before posting, so the error toast is not shown beneath it.
	 */
	private void installError() {
		FloatingMessageWindow.hide();

		mHandler.sendEmptyMessage(INSTALL_ERROR);
	}

	/**
	 * Bound to the thread that constructs the manager, which must have a Looper. Its callbacks run
	 * there, where the dialog views can be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Reads progress, which the download thread writes just before posting.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER: {
				dismissDownloadDialog();
				// When the app is idle, installs now and clears the flag; otherwise the flag stays
				// set for installApkAfterIdle.
				hasDownloadedOK = true;
				isslientInstallAPK = false;
				if (QFamilyApp.getInstance().isIdleState()) {
					hasDownloadedOK = false;
					installApk();
				}
			}
				break;
			case DOWN_OVER_AUTO: {
				hasDownloadedOK = true;
				isslientInstallAPK = true;
				if (QFamilyApp.getInstance().isIdleState()) {
					hasDownloadedOK = false;
					installSilent();
				}
			}
				break;
			// Shown when FileManager gives no target file; the download dialog is closed first.
			case DOWN_CANNOT: {
				dismissDownloadDialog();
				ToastKit.showToast(ResourceManager
						.getString("silent_update_error"));
			}
				break;
			case INSTALL_ERROR:
				ToastKit.showToast(ResourceManager
						.getString("silent_update_error"));
				break;
			default:
				break;
			}
		};
	};
}
