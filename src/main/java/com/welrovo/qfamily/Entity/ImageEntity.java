package com.welrovo.qfamily.Entity;

/**
 * One row of the image table: a relative's avatar url, its local file and the server's modified
 * time.
 */
public class ImageEntity {

	private int imageId;

	private String qid;

	private String url;

	private String localUrLAddress;

	private Long lastModifiedTime;

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalUrLAddress() {
		return localUrLAddress;
	}

	public void setLocalUrLAddress(String localUrLAddress) {
		this.localUrLAddress = localUrLAddress;
	}

	public Long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
