/*
 * Mutable bean for one video-on-demand item: display text, a price in cents, charge and month
 * flags as ints, a play count, and a list of vodVideoChild entries for its playable parts. Each
 * accessor passes the reference as is, so the list from getVideochild_hashmap is the stored
 * object, and edits made through it change this item. The primitive int fields read 0 until set,
 * while the boxed fields read null.
 */
package com.welrovo.qfamily.Entity;

import java.util.List;

public class vodVideo {
	/**
	 * Boxed Long, so it is null when absent; unboxing it for display or arithmetic needs a check.
	 */
	private Long playnum;   //已播放数
	private String videoname;   //视频标题
	private String picurl;  //图片地址
	private String docname;  //主讲
	/**
	 * The children are kept as a List in the order given to the setter; the field is null until
	 * setVideochild_hashmap runs.
	 */
	private List<vodVideoChild> videochild_hashmap;  //子节点列表
	private String uptime;  //上传时间
	private String totaltime;  //时长
	private String ctime; //会诊时间
	private String hospital; //主讲医院
	private String rateId;  //付费时间 ID
	/**
	 * Integer cents, so 1999 means 19.99 in the main unit; dividing by 100 with integer arithmetic
	 * drops the fraction, and null means no price was set.
	 */
	private Long price;  //单价  单位 分
	private String productid;   //产品ID
	private String techoffice;  //科别
    /**
     * Reached through getCharge and setCharge; only 1 and 0 are documented, and nothing rejects
     * other values.
     */
    private int isCharge; //是否支持收费 1 ： 支持，0 ： 不支持
	/**
	 * An int code that defaults to 0; nothing in this class maps codes to reasons.
	 */
	private int payState; //收费项目无法使用原因
	private String workname; //会诊题目
	private String mobile;
	/**
	 * int defaulting to 0; nothing here defines or checks other values.
	 */
	private int isMonth;
	private String abstractinfo;//简介
	/**
	 * Boxed Boolean read through getShow, so callers must handle null before unboxing.
	 */
	private Boolean isShow;

	public String getAbstractinfo() {
		return abstractinfo;
	}

	public void setAbstractinfo(String abstractinfo) {
		this.abstractinfo = abstractinfo;
	}

	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public String getTechoffice() {
		return techoffice;
	}

	public void setTechoffice(String techoffice) {
		this.techoffice = techoffice;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public Long getPlaynum() {
		return playnum;
	}

	public void setPlaynum(Long playnum) {
		this.playnum = playnum;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getRateId() {
		return rateId;
	}

	public void setRateId(String rateId) {
		this.rateId = rateId;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public List<vodVideoChild> getVideochild_hashmap() {
		return videochild_hashmap;
	}

	public void setVideochild_hashmap(List<vodVideoChild> videochild_hashmap) {
		this.videochild_hashmap = videochild_hashmap;
	}

	public int getCharge() {
		return isCharge;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no this qualifier.
	 */
	public void setCharge(int charge) {
		isCharge = charge;
	}

	public String getWorkname() {
		return workname;
	}

	public void setWorkname(String workname) {
		this.workname = workname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getIsMonth() {
		return isMonth;
	}

	public void setIsMonth(int isMonth) {
		this.isMonth = isMonth;
	}

	public Boolean getShow() {
		return isShow;
	}

	public void setShow(Boolean show) {
		isShow = show;
	}
}
