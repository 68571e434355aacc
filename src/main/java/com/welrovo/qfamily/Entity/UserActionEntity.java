/*
 * Mutable record of one playback event: start and end times, content and video identifiers, a
 * title, a product id and a total duration, all kept as strings.
 */
package com.welrovo.qfamily.Entity;

public class UserActionEntity {

	/**
	 * Times and durations are stored as raw text; nothing here parses or compares them, so writers
	 * and readers must agree on one format.
	 */
	private String startTime; //开始播放时间
	private String endTime; //结束播放时间
	private String contentid; //视频id
	private String videoname; //视频名称
	private String productid;
	private String totalTime; //视频总时长
	/**
	 * videoId and contentid are separate fields, and setting one never updates the other.
	 */
	private String videoId;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	
	
	
}
