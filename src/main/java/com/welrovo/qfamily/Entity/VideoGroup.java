package com.welrovo.qfamily.Entity;

/**
 * One video category of the health tab, as getVideoType.do lists it under obj.type_hashmap.
 */
public class VideoGroup {
	private String typeid; //分类ID
	private String typename; //分类名称
	private String picurl; //分类图片地址

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getPicurl() {
		return picurl;
	}
}
