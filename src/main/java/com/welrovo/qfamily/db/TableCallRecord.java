package com.welrovo.qfamily.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrovo.qfamily.Utils.FileManager;
import com.welrovo.qfamily.Utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录主表：每个联系人(qid)一条记录, 详细记录在TableCallRecordDetail中按call_record_id关联
 */
public final class TableCallRecord {

	public static final String TABLE_NAME = "CallRecord";

	static final String COLUMN_CALL_RECORD_ID = "call_record_id";
	static final String COLUMN_STATE = "state";
	static final String COLUMN_RELATIVE_NAME = "relative_name";
	static final String COLUMN_RELATIVE_QID = "relative_qid";
	static final String COLUMN_CREATE_TIME = "create_time";
	static final String COLUMN_FLAGS = "flags";
	static final String COLUMN_RELATIVE_ID = "relative_id";

	static String getTableString(){
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME).append(" (")
	    .append(COLUMN_CALL_RECORD_ID).append(" Integer primary key autoincrement, ")
	    .append(COLUMN_STATE).append(" Integer(11), ")
	    .append(COLUMN_RELATIVE_NAME).append(" Varchar(255), ")
	    .append(COLUMN_RELATIVE_QID).append(" Varchar(255), ")
	    .append(COLUMN_CREATE_TIME).append(" Long(11), ")
	    .append(COLUMN_FLAGS).append(" Integer DEFAULT 0, ")
	    .append(COLUMN_RELATIVE_ID).append(" Varchar(255) ")
		.append(" )");
		return sb.toString();
	}

	/**
	 * 提交通话记录：该联系人已有记录则沿用其记录并更新时间, 否则新建
	 * @return 记录ID, 插入失败时为-1
	 */
	public static long insertCallRecord(CallRecord callRecord) {
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		String qid = callRecord.getRelativeQid();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_STATE, callRecord.getState());
		cv.put(COLUMN_FLAGS, callRecord.getFlags());
		cv.put(COLUMN_CREATE_TIME, callRecord.getCreateTime() > 0 ? callRecord.getCreateTime() : System.currentTimeMillis());
		// 空的名字和ID不覆盖已有的值
		if (!StringUtils.isBlank(callRecord.getRelativeName())) {
			cv.put(COLUMN_RELATIVE_NAME, callRecord.getRelativeName());
		}
		if (!StringUtils.isBlank(callRecord.getRelativeId())) {
			cv.put(COLUMN_RELATIVE_ID, callRecord.getRelativeId());
		}
		long callRecordId = -1;
		Cursor cs = mDB.query(TABLE_NAME, new String[]{COLUMN_CALL_RECORD_ID}, COLUMN_RELATIVE_QID + " = ?",
				new String[]{qid}, null, null, COLUMN_CALL_RECORD_ID + " desc", null);
		if (cs.moveToFirst()) {
			callRecordId = cs.getLong(0);
		}
		cs.close();
		if (callRecordId != -1) {
			mDB.update(TABLE_NAME, cv, COLUMN_CALL_RECORD_ID + " = ?", new String[]{callRecordId + ""});
		} else {
			cv.put(COLUMN_RELATIVE_QID, qid);
			callRecordId = mDB.insert(TABLE_NAME, null, cv);
		}
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		return callRecordId;
	}

	/** 所有通话记录, 最近的在前 */
	public static List<CallRecord> listCallRecord() {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null, null, null, null, null, COLUMN_CREATE_TIME + " desc", null);
		return readCallRecords(cs);
	}

	/**
	 * 某联系人的通话记录, 最近的在前
	 * @param fuzzy false: qid完全相同; true: qid包含该字符串
	 */
	public static List<CallRecord> listCallRecord(String relativeQid, boolean fuzzy) {
		if (relativeQid == null) {
			return new ArrayList<CallRecord>();
		}
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null, COLUMN_RELATIVE_QID + (fuzzy ? " like ?" : " = ?"),
				new String[]{fuzzy ? "%" + relativeQid + "%" : relativeQid}, null, null, COLUMN_CREATE_TIME + " desc", null);
		return readCallRecords(cs);
	}

	/** 根据ID查询通话记录, 没有时返回null */
	public static CallRecord getCallRecord(long callRecordId) {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null, COLUMN_CALL_RECORD_ID + " = ?",
				new String[]{callRecordId + ""}, null, null, null, null);
		List<CallRecord> list = readCallRecords(cs);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 联系人改名后同步通话记录中的名字
	 */
	public static void updateCallRecord(String relativeQid, String relativeName) {
		if (relativeQid == null || relativeName == null) {
			return;
		}
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_RELATIVE_NAME, relativeName);
		// 名字没有变化的记录不更新, 也不通知
		int count = mDB.update(TABLE_NAME, cv, COLUMN_RELATIVE_QID + " = ? AND " + COLUMN_RELATIVE_NAME + " IS NOT ?",
				new String[]{relativeQid, relativeName});
		if (count > 0) {
			DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		}
	}

	/**
	 * 删除通话记录及其详细记录; 该qid既不在通讯录中也没有其它通话记录时, 同时删除其头像和铃声文件
	 */
	public static void deleteCallRecord(long callRecordId, String relativeQid) {
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		mDB.beginTransaction();
		try {
			mDB.delete(TableCallRecordDetail.TABLE_NAME, TableCallRecordDetail.COLUMN_CALL_RECORD_ID + " = ?",
					new String[]{callRecordId + ""});
			mDB.delete(TABLE_NAME, COLUMN_CALL_RECORD_ID + " = ?", new String[]{callRecordId + ""});
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		if (!StringUtils.isBlank(relativeQid) && !TableRelativeBook.hasRelative(relativeQid)
				&& listCallRecord(relativeQid, false).isEmpty()) {
			deleteFilesOfRelative(relativeQid);
		}
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		DBHelper.getInstance().tableDataChanged(TableCallRecordDetail.TABLE_NAME);
	}

	/**
	 * Removes every call record and every call record detail (the account is left or changed).
	 */
	public static void cleanCallRecord() {
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		mDB.beginTransaction();
		try {
			mDB.delete(TableCallRecordDetail.TABLE_NAME, null, null);
			mDB.delete(TABLE_NAME, null, null);
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		DBHelper.getInstance().tableDataChanged(TableCallRecordDetail.TABLE_NAME);
	}

	private static void deleteFilesOfRelative(String relativeQid) {
		File avatar = new File(FileManager.getPathOfImage(), FileManager.getAvatar(relativeQid));
		if (avatar.exists()) {
			avatar.delete();
		}
		File[] musicFiles = FileManager.getPathOfMusic().listFiles(new FileManager.PrefixFileFilter(FileManager.getRingtone(relativeQid, "")));
		if (musicFiles != null) {
			for (File musicFile : musicFiles) {
				musicFile.delete();
			}
		}
	}

	private static List<CallRecord> readCallRecords(Cursor cs) {
		List<CallRecord> list = new ArrayList<CallRecord>();
		while (cs.moveToNext()) {
			CallRecord callRecord = new CallRecord();
			callRecord.setCallRecordId(cs.getLong(cs.getColumnIndex(COLUMN_CALL_RECORD_ID)));
			callRecord.setState(cs.getInt(cs.getColumnIndex(COLUMN_STATE)));
			callRecord.setRelativeName(cs.getString(cs.getColumnIndex(COLUMN_RELATIVE_NAME)));
			callRecord.setRelativeQid(cs.getString(cs.getColumnIndex(COLUMN_RELATIVE_QID)));
			callRecord.setCreateTime(cs.getLong(cs.getColumnIndex(COLUMN_CREATE_TIME)));
			callRecord.setFlags(cs.getInt(cs.getColumnIndex(COLUMN_FLAGS)));
			callRecord.setRelativeId(cs.getString(cs.getColumnIndex(COLUMN_RELATIVE_ID)));
			list.add(callRecord);
		}
		cs.close();
		return list;
	}
}
