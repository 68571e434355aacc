package com.welrovo.qfamily.Entity;

/**
 * One video of a category, as getVideoList.do lists it under obj.video_hashmap.
 */
public class VideoListItemEntity {
	private String videoid; //节目ID
	private String picurl; //图片地址
	private String videoname; //节目名称

	public String getVideoid() {
		return videoid;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getVideoname() {
		return videoname;
	}
}
