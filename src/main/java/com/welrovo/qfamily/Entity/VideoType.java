package com.welrovo.qfamily.Entity;

/**
 * One category row of the EPG screen, as getVideoType.do lists it under obj.type_hashmap for a
 * typeid.
 */
public class VideoType {
	private String typeid; //分类ID
	private String typename; //分类名称

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}
}
