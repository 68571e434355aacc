package com.welrovo.qfamily.db;

import com.welrovo.qfamily.constant.MessageKeys;

import java.io.Serializable;

/**
 * 联系人信息, 界面之间通过Intent的Serializable extra("relative_info", "call_relative")传递
 */
public class RelativeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long relativeId;
	private String relativeName;
	private String relativeQid;
	private int flags;
	private char fLetter;
	private String relativeType;
	/** 头像最后修改时间, 可能为null */
	private Long headMT;
	private String groupname;
	private String description;

	/**
	 * flags中是否含有flag位
	 * @param flag 要检查的标志位, 如MessageKeys.FLAG_IS_GROUP
	 * @param flags 联系人的flags
	 */
	public static boolean hasFlag(int flag, int flags) {
		return (flags & flag) == flag;
	}

	/** 是否是群组 */
	public boolean isGroup() {
		return hasFlag(MessageKeys.FLAG_IS_GROUP, flags);
	}

	/** Whether this is a customer-service clerk */
	public boolean isCsClerk() {
		return hasFlag(MessageKeys.FLAG_IS_CS_CLERK, flags);
	}

	public long getRelativeId() {
		return relativeId;
	}

	public void setRelativeId(long relativeId) {
		this.relativeId = relativeId;
	}

	/** 通话记录中的ID为字符串, 空或非数字时为0 */
	public void setRelativeId(String relativeId) {
		long id = 0;
		try {
			if (relativeId != null) {
				id = Long.parseLong(relativeId.trim());
			}
		} catch (NumberFormatException e) {
			id = 0;
		}
		this.relativeId = id;
	}

	public String getRelativeName() {
		return relativeName;
	}

	public void setRelativeName(String relativeName) {
		this.relativeName = relativeName;
	}

	public String getRelativeQid() {
		return relativeQid;
	}

	public void setRelativeQid(String relativeQid) {
		this.relativeQid = relativeQid;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public char getFirstLetter() {
		return fLetter;
	}

	public void setfLetter(char fLetter) {
		this.fLetter = fLetter;
	}

	public void setRelativeType(String relativeType) {
		this.relativeType = relativeType;
	}

	public Long getHeadMT() {
		return headMT;
	}

	public void setHeadMT(Long headMT) {
		this.headMT = headMT;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
