/*
 * Serializable bean describing a user account: several identifier strings, names, guardian data, a
 * registration date, an avatar timestamp and an int video-quality setting. Implementing
 * Serializable lets instances be put into a Bundle with putSerializable. No field is transient, so
 * every field is written when an instance is serialized.
 */
package com.welrovo.qfamily.Entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes; changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String relative_pc;
	/**
	 * relative_id is a String here, while RelativeEntity stores its id as an int, so values must
	 * be converted when copied between the two.
	 */
	private String relative_id;
	private String relative_box;
	private String relative_qid;
	private String relative_nickname;
	private String relative_name;
	/**
	 * Boxed Long, so it is null until set, and unboxing the getter's result needs a null check.
	 */
	private Long   avatar_last_modified_time;
	private String guardian_qid;
	/**
	 * Kept as a String; nothing here parses it or restricts its values.
	 */
	private String guardian_service_flag;
	private String user_last_register_date;
	// 视频清晰度
	private int videoQuality;

	public String getGuardian_service_flag() {
		return guardian_service_flag;
	}

	public void setGuardian_service_flag(String guardian_service_flag) {
		this.guardian_service_flag = guardian_service_flag;
	}

	public String getRelative_qid() {
		return relative_qid;
	}

	public void setRelative_qid(String relative_qid) {
		this.relative_qid = relative_qid;
	}

	public String getRelative_nickname() {
		return relative_nickname;
	}

	public void setRelative_nickname(String relative_nickname) {
		this.relative_nickname = relative_nickname;
	}

	public String getGuardian_qid() {
		return guardian_qid;
	}

	public void setGuardian_qid(String guardian_qid) {
		this.guardian_qid = guardian_qid;
	}

	public String getRelative_id() {
		return relative_id;
	}

	public void setRelative_id(String relative_id) {
		this.relative_id = relative_id;
	}

	public String getUser_last_register_date() {
		return user_last_register_date;
	}

	public void setUser_last_register_date(String user_last_register_date) {
		this.user_last_register_date = user_last_register_date;
	}

	public String getRelative_name() {
		return relative_name;
	}

	public void setRelative_name(String relative_name) {
		this.relative_name = relative_name;
	}

	public String getRelative_box() {
		return relative_box;
	}

	public void setRelative_box(String relative_box) {
		this.relative_box = relative_box;
	}

	public Long getAvatar_last_modified_time() {
		return avatar_last_modified_time;
	}

	public void setAvatar_last_modified_time(Long avatar_last_modified_time) {
		this.avatar_last_modified_time = avatar_last_modified_time;
	}

	public String getRelative_pc() {
		return relative_pc;
	}

	public void setRelative_pc(String relative_pc) {
		this.relative_pc = relative_pc;
	}

	/**
	 * int field, so it reads as 0 until setVideoQuality runs; nothing limits the range.
	 */
	public int getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(int videoQuality) {
		this.videoQuality = videoQuality;
	}

}
