/*
 * Holds one themed event as plain fields filled through setters; readers use getters whose names
 * differ from the fields, so the picture, subject and coupon list are read as image URL, title and
 * items.
 */
package com.galtevia.model;

import java.util.List;

/**
 * A subject (a themed event) and, in its detail, its coupons.
 */
public final class EventInfo {
	private int id;
	private String beginTime;
	private String endTime;
	private String bdate;
	private String edate;
	private String pic;
	private String subject;
	private String subjectEng;
	private String info;
	private List<Coupon> coupons;

	public void setId(int value) {
		id = value;
	}

	public int getId() {
		return id;
	}

	public void setBeginTime(String value) {
		beginTime = value;
	}

	public void setEndTime(String value) {
		endTime = value;
	}

	public void setBdate(String value) {
		bdate = value;
	}

	public void setEdate(String value) {
		edate = value;
	}

	public void setPic(String value) {
		pic = value;
	}

	public String getImageUrl() {
		return pic;
	}

	public void setSubject(String value) {
		subject = value;
	}

	public String getTitle() {
		return subject;
	}

	public void setSubjectEng(String value) {
		subjectEng = value;
	}

	public void setInfo(String value) {
		info = value;
	}

	public void setCoupons(List<Coupon> value) {
		coupons = value;
	}

	/**
	 * Returns the very list given to setCoupons, not a copy, so changes through either reference
	 * show in both; it is null until setCoupons runs.
	 */
	public List<Coupon> getItems() {
		return coupons;
	}
}
