package com.welrovo.qfamily.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.welrovo.qfamily.Application.agoraApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库(单例)：建表，提供读写库，并在表数据变化后通知监听者(主线程)
 */
public final class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "qfamily.db";
	private static final int DB_VERSION = 1;

	private static DBHelper instance;

	/** 表数据变化的监听者 */
	private final List<DBTableDataChangedListener> listeners = new ArrayList<DBTableDataChangedListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 表数据变化监听
	 */
	public interface DBTableDataChangedListener {
		/** 监听的表名; 返回null表示监听所有表 */
		String[] getListeningTables();

		/** 在主线程回调 */
		void onDBTableDataChanged(String tableName);
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBHelper getInstance() {
		if (instance == null) {
			instance = new DBHelper(agoraApplication.getAppInstance());
		}
		return instance;
	}

	public static SQLiteDatabase getDBWrite() {
		return getInstance().getWritableDatabase();
	}

	public static SQLiteDatabase getDBRead() {
		return getInstance().getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TableCallRecord.getTableString());
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TableCallRecordDetail.getTableString());
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TableImage.getTableString());
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TableRelativeBook.getTableString());
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TableRegisterInfo.getTableString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 表结构变化时重建(通讯录会从服务器重新加载)
		db.execSQL("DROP TABLE IF EXISTS " + TableCallRecord.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TableCallRecordDetail.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TableImage.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TableRelativeBook.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TableRegisterInfo.TABLE_NAME);
		onCreate(db);
	}

	public void addListener(DBTableDataChangedListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(DBTableDataChangedListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * 通知监听该表的监听者; 回调总是投递到主线程执行, 执行时已移除的监听者不再收到回调
	 */
	public void tableDataChanged(final String tableName) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<DBTableDataChangedListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<DBTableDataChangedListener>(listeners);
				}
				for (DBTableDataChangedListener listener : copy) {
					synchronized (listeners) {
						if (!listeners.contains(listener)) {
							continue;
						}
					}
					if (isListening(listener, tableName)) {
						listener.onDBTableDataChanged(tableName);
					}
				}
			}
		});
	}

	private static boolean isListening(DBTableDataChangedListener listener, String tableName) {
		String[] tables = listener.getListeningTables();
		if (tables == null) {
			return true;
		}
		for (String table : tables) {
			if (table != null && table.equals(tableName)) {
				return true;
			}
		}
		return false;
	}
}
