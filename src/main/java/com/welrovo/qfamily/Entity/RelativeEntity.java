/*
 * Mutable bean for one contact record: a numeric id and type, name and relationship strings, two
 * boxed Boolean flags, an int flags value, an avatar timestamp, and group, description and company
 * text. Every accessor reads or replaces its own field unchanged. No method checks ranges or keeps
 * one field consistent with another, so callers must fill related fields together.
 */
package com.welrovo.qfamily.Entity;

public class RelativeEntity {

	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int relative_id;
	
	private String relative_name;
	
	private String relationship_name;
	
	private String relative_qid;
	
	/**
	 * Boxed Boolean, so it is null until set; unboxing the getter's result into a boolean then
	 * throws NullPointerException.
	 */
	private Boolean is_cs_clerk;
	
	/**
	 * first_letter, initials and letters are three independent strings; nothing derives one from
	 * another, so updating one leaves the others stale.
	 */
	private String first_letter;

	private String initials;
	
	private String letters;
	
    /**
     * Like is_cs_clerk, this Boolean may be null when never set, and callers must check before
     * unboxing.
     */
    private Boolean is_guardian;

    private int flags;
	
	/**
	 * Boxed Long that may be null; primitive arithmetic or comparisons on the getter's result need
	 * a null check first.
	 */
	private Long avatar_last_modified_time;
	
	private int relative_type;

	private String group_name;
	
	/**
	 * int with no enumeration here; an unset value reads as 0, indistinguishable from an explicit
	 * 0.
	 */
	private int change_type;

	private String description;

	private String company;
	
	
	public int getRelative_type() {
		return relative_type;
	}

	public void setRelative_type(int relative_type) {
		this.relative_type = relative_type;
	}

	public Boolean getIs_cs_clerk() {
		return is_cs_clerk;
	}

	public Boolean getIs_guardian() {
		return is_guardian;
	}

	public int getChange_type() {
		return change_type;
	}

	public int getFlags() {
		return flags;
	}

	public int getRelative_id() {
		return relative_id;
	}

	public Long getAvatar_last_modified_time() {
		return avatar_last_modified_time;
	}

	public String getFirst_letter() {
		return first_letter;
	}

	public String getInitials() {
		return initials;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getLetters() {
		return letters;
	}

	public String getRelative_name() {
		return relative_name;
	}

	public String getRelationship_name() {
		return relationship_name;
	}

	public String getRelative_qid() {
		return relative_qid;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setRelative_id(int relative_id) {
		this.relative_id = relative_id;
	}

	public void setRelative_name(String relative_name) {
		this.relative_name = relative_name;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}

	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}

	public void setRelative_qid(String relative_qid) {
		this.relative_qid = relative_qid;
	}

	public void setRelationship_name(String relationship_name) {
		this.relationship_name = relationship_name;
	}

	public void setIs_cs_clerk(Boolean is_cs_clerk) {
		this.is_cs_clerk = is_cs_clerk;
	}

	public void setAvatar_last_modified_time(Long avatar_last_modified_time) {
		this.avatar_last_modified_time = avatar_last_modified_time;
	}

	public void setIs_guardian(Boolean is_guardian) {
		this.is_guardian = is_guardian;
	}

	public void setChange_type(int change_type) {
		this.change_type = change_type;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
