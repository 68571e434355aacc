/*
 * Mutable bean for one playable part of a vodVideo: a display name, identifiers linking it to its
 * parent item and content, a stream URL and a seq string.
 */
package com.welrovo.qfamily.Entity;

public class vodVideoChild {
	private String childvideoname; //子节点名称
	private String mediaid; //对应主节点ID
	private String contentid;
	private String videoid;  //唯一标识符
	private String videourl; //视频地址
	/**
	 * seq is text, so sorting children by it compares characters: "10" sorts before "2" unless the
	 * values are parsed as numbers first.
	 */
	private String seq;


	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	/**
	 * Returns the stored identifier unchanged; nothing here enforces that it is unique.
	 */
	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getChildvideoname() {
		return childvideoname;
	}

	public void setChildvideoname(String childvideoname) {
		this.childvideoname = childvideoname;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
}
