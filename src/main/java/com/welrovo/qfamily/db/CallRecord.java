/*
 * Holds one call-history entry for a contact: its row id, a state code, the contact's name, qid
 * and id, a creation time, flags and a count, each exposed through a plain getter and setter.
 */
package com.welrovo.qfamily.db;

public class CallRecord {
	
	private long callRecordId;
	private int state;
	private String relativeName;
	private String relativeQid;
	private long createTime;
	private int flags;
	private int times;		// 相同的联系人的记录个数
	private String relativeId;

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public long getCallRecordId() {
		return callRecordId;
	}

	public void setCallRecordId(long callRecordId) {
		this.callRecordId = callRecordId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRelativeName() {
		return relativeName;
	}

	public void setRelativeName(String relativeName) {
		this.relativeName = relativeName;
	}

	public String getRelativeQid() {
		// A null qid is swapped for an empty string and stored back, so this getter never returns
		// null; calling setRelativeQid(null) brings the null back until the next read.
		if(relativeQid == null){
			relativeQid = "";
		}
		return relativeQid;
	}

	public void setRelativeQid(String relativeQid) {
		this.relativeQid = relativeQid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public String getRelativeId() {
		return relativeId;
	}

	public void setRelativeId(String relativeId) {
		this.relativeId = relativeId;
	}
}
