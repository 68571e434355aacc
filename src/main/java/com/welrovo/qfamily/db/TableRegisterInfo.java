package com.welrovo.qfamily.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 注册表: 一条记录, 保存登录时的手机号, sim卡序列号, sim卡用户id和最后注册时间
 */
public final class TableRegisterInfo {

	public static final String TABLE_NAME = "RegisterInfo";

	static final String COLUMN_PHONE_NUMBER = "phone_number";
	static final String COLUMN_SIM_SERIAL_NUMBER = "sim_serial_number";
	static final String COLUMN_SUBSCRIBER_ID = "subscriber_id";
	static final String COLUMN_USER_LAST_REGISTER_DATE = "user_last_register_date";

	static String getTableString(){
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME).append(" (")
	    .append(COLUMN_PHONE_NUMBER).append(" Varchar(255), ")
	    .append(COLUMN_SIM_SERIAL_NUMBER).append(" Varchar(255), ")
	    .append(COLUMN_SUBSCRIBER_ID).append(" Varchar(255), ")
	    .append(COLUMN_USER_LAST_REGISTER_DATE).append(" Varchar(255) DEFAULT '0'")
		.append(" )");
		return sb.toString();
	}

	/**
	 * 写入注册信息[手机号, 序列号, 订阅id], 替换原有记录(最后注册时间重置为"0")
	 */
	public static void insertRegisterInfo(String[] registerInfo) {
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_PHONE_NUMBER, registerInfo[0]);
		cv.put(COLUMN_SIM_SERIAL_NUMBER, registerInfo[1]);
		cv.put(COLUMN_SUBSCRIBER_ID, registerInfo[2]);
		mDB.beginTransaction();
		mDB.delete(TABLE_NAME, null, null);
		mDB.insert(TABLE_NAME, null, cv);
		mDB.setTransactionSuccessful();
		mDB.endTransaction();
	}

	/**
	 * @return [手机号, 序列号, 订阅id, 最后注册时间], 无记录时为null
	 */
	public static String[] getRegisterInfo() {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, new String[]{COLUMN_PHONE_NUMBER, COLUMN_SIM_SERIAL_NUMBER,
				COLUMN_SUBSCRIBER_ID, COLUMN_USER_LAST_REGISTER_DATE}, null, null, null, null, null);
		String[] registerInfo = null;
		if (cs.moveToFirst()) {
			registerInfo = new String[]{cs.getString(0), cs.getString(1), cs.getString(2), cs.getString(3)};
		}
		cs.close();
		return registerInfo;
	}

	/** 更新该手机号的最后注册时间 */
	public static void updateUserLastRegisterdate(String phoneNumber, String userLastRegisterDate) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_USER_LAST_REGISTER_DATE, userLastRegisterDate);
		DBHelper.getDBWrite().update(TABLE_NAME, cv, COLUMN_PHONE_NUMBER + " = ?", new String[]{phoneNumber});
	}

	public static void cleanRegisterInfo() {
		DBHelper.getDBWrite().delete(TABLE_NAME, null, null);
	}
}
