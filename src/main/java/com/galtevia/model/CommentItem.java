/*
 * Holder for one comment, filled through setters. id and mid have no getter; createTime is a long
 * read back by getTime, and rowNo is read back by getFloor.
 */
package com.galtevia.model;

/**
 * One comment of a coupon. The total count of the coupon's comments comes with each one.
 */
public final class CommentItem {
	private int id;
	private String content;
	private String face;
	private int mid;
	private String uname;
	private long createTime;
	/**
	 * rowNo is text, so ordering by it as a string would put "10" before "9".
	 */
	private String rowNo;
	/**
	 * Kept as text and set on each comment, so a reader can take the total from any element of a
	 * page.
	 */
	private String totalCount;

	public void setId(int value) {
		id = value;
	}

	public void setContent(String value) {
		content = value;
	}

	public String getContent() {
		return content;
	}

	public void setFace(String value) {
		face = value;
	}

	public String getAvatarUrl() {
		return face;
	}

	public void setMid(int value) {
		mid = value;
	}

	public void setUname(String value) {
		uname = value;
	}

	public String getUserName() {
		return uname;
	}

	public void setCreateTime(long value) {
		createTime = value;
	}

	public long getTime() {
		return createTime;
	}

	public void setRowNo(String value) {
		rowNo = value;
	}

	public String getFloor() {
		return rowNo;
	}

	public void setTotalCount(String value) {
		totalCount = value;
	}

	public String getTotalCount() {
		return totalCount;
	}
}
