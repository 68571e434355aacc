/*
 * Maps CallRecordDetail objects to the CallRecordDetail SQLite table: it builds the column list,
 * inserts rows, reads them back by parent record or by state and read flag, counts them, marks
 * them read and deletes them. Reads go through DBHelper.getDBRead and writes through
 * DBHelper.getDBWrite, and each write then calls tableDataChanged with this table's name. Deleting
 * a parent's last detail row also deletes the parent CallRecord through TableCallRecord. The
 * loaders fill different subsets of fields, so a caller must use one that fills the fields it
 * needs.
 */
package com.welrovo.qfamily.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class TableCallRecordDetail {

	public static final String TABLE_NAME = "CallRecordDetail";
	
	static final String COLUMN_CALL_RECORD_TIME_ID = "call_record_detail_id";
	static final String COLUMN_CALL_RECORD_ID = "call_record_id";
	static final String COLUMN_CALL_TIME_START = "call_time_start";
	static final String COLUMN_CALL_TIME_END = "call_time_end";
	static final String COLUMN_VIDEO_TIME_START = "video_time_start";
	static final String COLUMN_VIDEO_TIME_END = "video_time_end";
	static final String COLUMN_STATE = "state";
	static final String COLUMN_IS_READED = "readed";
	
	/**
	 * Returns only the table name and its column definitions in parentheses, with no CREATE TABLE
	 * prefix.
	 */
	static String getTableString(){
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME).append(" (")
	    .append(COLUMN_CALL_RECORD_TIME_ID).append(" Integer primary key autoincrement, ")
	    .append(COLUMN_CALL_RECORD_ID).append(" Integer, ")
	    .append(COLUMN_STATE).append(" Integer(11), ")
	    .append(COLUMN_IS_READED).append(" Integer(11), ")
	    .append(COLUMN_CALL_TIME_START).append(" Long(11), ")
	    .append(COLUMN_CALL_TIME_END).append(" Long(11), ")
	    .append(COLUMN_VIDEO_TIME_START).append(" Long(11), ")
	    .append(COLUMN_VIDEO_TIME_END).append(" Long(11) ")
		.append(" )");
		return sb.toString();
	}
	
	/** 根据父记录ID和子记录ID删除记录(如果只对应一条子记录则主记录也会被级联删除)*/
	public static void deleteCallRecordDetail(Long callRecordId, Integer callRecordDetailId, String qid){
		// The detail row goes first, so the check below cannot count the row just removed.
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		mDB.delete(TABLE_NAME, COLUMN_CALL_RECORD_TIME_ID + " = ?", new String[]{callRecordDetailId + ""});
		// Example: a parent with a single detail has no rows left after the delete, so this
		// returns null and the parent is deleted with the given qid.
		CallRecordDetail callRecordDetail = getCallRecordDetail(callRecordId);
		if(callRecordDetail == null){
			TableCallRecord.deleteCallRecord(callRecordId, qid);
		}
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);
	}
	
	/** 仅执行一次查询, 始终返回null */
	public static CallRecordDetail updateCallRecordDetail(){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		CallRecordDetail callRecordDetail = null;
		Cursor cs = mDB.query(TABLE_NAME, null,  null, null, null, null, COLUMN_CALL_RECORD_TIME_ID + " desc",null);
		cs.close();
		return callRecordDetail;
	}
	
	/** 查询该主记录下是否有子记录 */
	public static CallRecordDetail getCallRecordDetail(Long callRecordId){
		// Rows are sorted by detail id descending, so the newest row is returned; only parent id,
		// state and start call time are filled, and null means the parent has no details.
		SQLiteDatabase mDB = DBHelper.getDBRead();
		CallRecordDetail callRecordDetail = null;
		Cursor cs = mDB.query(TABLE_NAME, null, COLUMN_CALL_RECORD_ID +" =?",
				new String[] { callRecordId + "" }, null, null, COLUMN_CALL_RECORD_TIME_ID + " desc", null);
		if(cs.getCount() > 0){
			cs.moveToFirst();
			callRecordDetail = new CallRecordDetail();
			callRecordDetail
					.setCallRecordId(cs.getLong(cs.getColumnIndex(COLUMN_CALL_RECORD_ID)));
			callRecordDetail.setState(cs.getInt(cs.getColumnIndex(COLUMN_STATE)));
			callRecordDetail.setStartCallTime(cs.getLong(cs.getColumnIndex(COLUMN_CALL_TIME_START)));
		}
		cs.close();
		return callRecordDetail;
	}
	
	/** 根据主记录查询子记录 */
	public static List<CallRecordDetail> getCallRecordDetails(Integer callRecordId){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null, COLUMN_CALL_RECORD_ID +" =?",
				new String[] { callRecordId + "" }, null, null, COLUMN_CALL_RECORD_TIME_ID + " desc", null);
		List<CallRecordDetail> list = new ArrayList<CallRecordDetail>();
		while(cs.moveToNext()){
			CallRecordDetail callRecordDetail = new CallRecordDetail();
			callRecordDetail
					.setCallRecordId(cs.getLong(cs.getColumnIndex(COLUMN_CALL_RECORD_ID)));
			callRecordDetail.setState(cs.getInt(cs.getColumnIndex(COLUMN_STATE)));
			callRecordDetail.setStartCallTime(cs.getLong(cs.getColumnIndex(COLUMN_CALL_TIME_START)));
			list.add(callRecordDetail);
		}
		cs.close();
		return list;
	}
	
	/** 主记录下指定状态的详细记录数 */
	public static int getCallRecordOfState(Integer callRecordId, Integer state){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		Cursor cs = mDB.query(TABLE_NAME, null,  COLUMN_CALL_RECORD_ID + " =? AND "
				+ COLUMN_STATE + " =? ", new String[]{callRecordId + "", state + ""}, null, null, null, null);
		int count = cs.getCount();
		cs.close();
		return count;
	}
	
	/**根据联系人查询最近某人的详细拨叫记录*/
	public static List<CallRecordDetail> listCallRecordDetail(String relativeQid){
		List<CallRecord> list = TableCallRecord.listCallRecord(relativeQid, false);
		if(list.size() == 0){
			return new ArrayList<CallRecordDetail>();
		}
		return listCallRecordDetail((int)(list.get(0).getCallRecordId()));
	}

	/**根据主记录ID查询详细拨叫记录*/
	public static List<CallRecordDetail> listCallRecordDetail(Integer callRecordId) {
		SQLiteDatabase mDB = DBHelper.getDBRead();
		List<CallRecordDetail> list = new ArrayList<CallRecordDetail>();
		Cursor cs = mDB.query(TABLE_NAME, null,  COLUMN_CALL_RECORD_ID + " =?",
				new String[] { callRecordId + "" }, null, null, COLUMN_CALL_TIME_START + " desc",
				null);
		while(cs.moveToNext()){
			CallRecordDetail callRecordDetail = new CallRecordDetail();
			callRecordDetail.setCallRecordDetailId(cs.getLong(cs
					.getColumnIndex(COLUMN_CALL_RECORD_TIME_ID)));
			callRecordDetail
					.setCallRecordId(cs.getLong(cs.getColumnIndex(COLUMN_CALL_RECORD_ID)));
			callRecordDetail.setState(cs.getInt(cs.getColumnIndex(COLUMN_STATE)));
			callRecordDetail.setStartCallTime(cs.getLong(cs.getColumnIndex(COLUMN_CALL_TIME_START)));
			callRecordDetail.setEndCallTime(cs.getLong(cs.getColumnIndex(COLUMN_CALL_TIME_END)));
			callRecordDetail.setStartVideoTime(cs.getLong(cs.getColumnIndex(COLUMN_VIDEO_TIME_START)));
			callRecordDetail.setEndVideoTime(cs.getLong(cs.getColumnIndex(COLUMN_VIDEO_TIME_END)));
			list.add(callRecordDetail);
		}
		cs.close();
		return list;
	}
	
	/** 按状态及已读标志查询详细记录*/
	public static List<CallRecordDetail> listMissedCallRecordDetailOfNotReaded(int state, int readed){
		SQLiteDatabase mDB = DBHelper.getDBRead();
		List<CallRecordDetail> list = new ArrayList<CallRecordDetail>();
		Cursor cs = mDB.query(TABLE_NAME, null,  COLUMN_IS_READED + " =? and "+ COLUMN_STATE + " =?",
				new String[] { readed + "", state + "" }, null, null, COLUMN_CALL_TIME_START + " desc",
				null);
		while(cs.moveToNext()){
			CallRecordDetail callRecordDetail = new CallRecordDetail();
			callRecordDetail.setCallRecordDetailId(cs.getLong(cs
					.getColumnIndex(COLUMN_CALL_RECORD_TIME_ID)));
			callRecordDetail
					.setCallRecordId(cs.getLong(cs.getColumnIndex(COLUMN_CALL_RECORD_ID)));
			callRecordDetail.setState(cs.getInt(cs.getColumnIndex(COLUMN_STATE)));
			callRecordDetail.setStartCallTime(cs.getLong(cs.getColumnIndex(COLUMN_CALL_TIME_START)));
			callRecordDetail.setEndCallTime(cs.getLong(cs.getColumnIndex(COLUMN_CALL_TIME_END)));
			callRecordDetail.setStartVideoTime(cs.getLong(cs.getColumnIndex(COLUMN_VIDEO_TIME_START)));
			callRecordDetail.setEndVideoTime(cs.getLong(cs.getColumnIndex(COLUMN_VIDEO_TIME_END)));
			list.add(callRecordDetail);
		}
		cs.close();
		return list;
	}
	
	/** 获得未读未接听被呼叫次数*/
	public static int getNumOfNoReadedtMissedCallRecalled(){
		List<CallRecordDetail> list = listMissedCallRecordDetailOfNotReaded(CallRecordDetail.CALLRECORD_STATE_MISSEDCALLIN,
				CallRecordDetail.CALLRECORD_READED_NO);
		int callNum = 0;
		if(!list.isEmpty()){
			if(TableCallRecord.getCallRecord(list.get(0).getCallRecordId()) != null){
				callNum = list.size();
			}			
		}
		return callNum;
	}
		
	/**
	 * 提交CallRecordDetail
	 */
	public static long insertCallRecordDetail(CallRecordDetail callRecordDetail) {
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_CALL_RECORD_ID, callRecordDetail.getCallRecordId());
		cv.put(COLUMN_STATE, callRecordDetail.getState());
		cv.put(COLUMN_CALL_TIME_START, callRecordDetail.getStartCallTime());
		cv.put(COLUMN_CALL_TIME_END, callRecordDetail.getEndCallTime());
		cv.put(COLUMN_VIDEO_TIME_START, callRecordDetail.getStartVideoTime());
		cv.put(COLUMN_VIDEO_TIME_END, callRecordDetail.getEndVideoTime());
		// The object's own read flag is ignored, so each new row starts unread; the detail id is
		// left out so that autoincrement assigns it.
		cv.put(COLUMN_IS_READED, CallRecordDetail.CALLRECORD_READED_NO);
		// The value returned is the new detail row's id, or -1 if SQLiteDatabase.insert fails.
		long callRecordId = mDB.insert(TABLE_NAME, null, cv);
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);
		return callRecordId;
	}

	/**
	 * A null where clause marks every row read, across all parent records.
	 */
	public static void updateCallRecordDetailAllReaded() {
		SQLiteDatabase mDB = DBHelper.getDBWrite();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_IS_READED, CallRecordDetail.CALLRECORD_READED_YES);
		mDB.update(TABLE_NAME, cv , null, null);
		DBHelper.getInstance().tableDataChanged(TABLE_NAME);	
	}
	
}
