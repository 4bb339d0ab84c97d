/*
 * Holder for a city in which every field has a setter and a getter under another name. cityCode is
 * read through getId and coupons through getItems.
 */
package com.galtevia.model;

import java.util.List;

/**
 * A destination city and, in its detail, its coupons. The city code is its id.
 */
public final class CityInfo {
	/**
	 * The city code is text and is returned as the city's id.
	 */
	private String cityCode;
	private String cityPic;
	private String cityName;
	private String cityPy;
	private String cityTitle;
	/**
	 * Null until setCoupons is called. getItems returns the stored list itself, so changes made
	 * through it show in this object.
	 */
	private List<Coupon> coupons;

	public void setCityCode(String value) {
		cityCode = value;
	}

	public String getId() {
		return cityCode;
	}

	public void setCityPic(String value) {
		cityPic = value;
	}

	public String getImageUrl() {
		return cityPic;
	}

	public void setCityName(String value) {
		cityName = value;
	}

	public String getName() {
		return cityName;
	}

	public void setCityPy(String value) {
		cityPy = value;
	}

	public String getNamePinyin() {
		return cityPy;
	}

	public void setCityTitle(String value) {
		cityTitle = value;
	}

	public String getTitle() {
		return cityTitle;
	}

	public void setCoupons(List<Coupon> value) {
		coupons = value;
	}

	public List<Coupon> getItems() {
		return coupons;
	}
}
