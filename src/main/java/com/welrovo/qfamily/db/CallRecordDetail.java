/*
 * Holds one call attempt that belongs to a CallRecord: its own row id, the parent record id, call
 * and video start and end times, a state code from the CALLRECORD_STATE constants and a read flag
 * from the CALLRECORD_READED constants. TableCallRecordDetail writes these fields to its table and
 * fills them back in when it reads rows.
 */
package com.welrovo.qfamily.db;

public class CallRecordDetail {

	/**
	 * States 0 to 5 are the only codes defined here; the unread missed-call count in
	 * TableCallRecordDetail matches state 0 together with read flag 0.
	 */
	public static final int CALLRECORD_STATE_MISSEDCALLIN	= 0;		// 呼入未接听
	public static final int CALLRECORD_STATE_CALLIN 	= 1;			// 呼入已接听
	public static final int CALLRECORD_STATE_MISSEDCALLOUT	= 2;		// 呼出未接听
	public static final int CALLRECORD_STATE_CALLOUT 		= 3;		// 呼出已接听
	public static final int CALLRECORD_STATE_CALLIN_HANGUP 		= 4;	// 呼入接听后自动挂断
	public static final int CALLRECORD_STATE_CALLOUT_HANGUP 		= 5;	// 呼出接听后自动挂断
	public static final int CALLRECORD_READED_NO = 0;		// 未读
	public static final int CALLRECORD_READED_YES = 1;		// 已读
	
	/**
	 * Only listCallRecordDetail and listMissedCallRecordDetailOfNotReaded fill this from the
	 * table's autoincrement key; the other loaders leave it at 0.
	 */
	private long callRecordDetailId;
	private long callRecordId;				// 关联主记录
	private long startCallTime;				// 开始呼叫时间
	private long endCallTime;				// 结束呼叫时间, 0表示未接听
	private long startVideoTime;			// 开始视频时间
	private long endVideoTime;				// 结束视频时间
	private int state;						// 详细电话状态后台不需要
	/**
	 * A new object starts at 0, which equals CALLRECORD_READED_NO, and insertCallRecordDetail
	 * ignores this field and always stores NO.
	 */
	private int readed;						// 是否已读
	
	public long getCallRecordDetailId() {
		return callRecordDetailId;
	}
	public void setCallRecordDetailId(long callRecordDetailId) {
		this.callRecordDetailId = callRecordDetailId;
	}
	public long getCallRecordId() {
		return callRecordId;
	}
	public void setCallRecordId(long callRecordId) {
		this.callRecordId = callRecordId;
	}
	public long getStartCallTime() {
		return startCallTime;
	}
	public void setStartCallTime(long startCallTime) {
		this.startCallTime = startCallTime;
	}
	public long getEndCallTime() {
		return endCallTime;
	}
	public void setEndCallTime(long endCallTime) {
		this.endCallTime = endCallTime;
	}
	public long getStartVideoTime() {
		return startVideoTime;
	}
	public void setStartVideoTime(long startVideoTime) {
		this.startVideoTime = startVideoTime;
	}
	public long getEndVideoTime() {
		return endVideoTime;
	}
	public void setEndVideoTime(long endVideoTime) {
		this.endVideoTime = endVideoTime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getReaded() {
		return readed;
	}
	public void setReaded(int readed) {
		this.readed = readed;
	}
}
