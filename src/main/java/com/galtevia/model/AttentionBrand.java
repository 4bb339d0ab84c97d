/*
 * Plain holder filled through its setters. Its getters return the same fields under other names:
 * brandName is read through getName, brandPy through getPinyin and brandLogo through getImageUrl.
 */
package com.galtevia.model;

/**
 * A brand the user follows, with the number of its coupons.
 */
public final class AttentionBrand {
	private String id;
	private String brandName;
	private String brandPy;
	private String brandLogo;
	/**
	 * The coupon count is kept as text, so any arithmetic needs parsing first.
	 */
	private String count;

	public void setId(String value) {
		id = value;
	}

	public String getId() {
		return id;
	}

	public void setBrandName(String value) {
		brandName = value;
	}

	public String getName() {
		return brandName;
	}

	public void setBrandPy(String value) {
		brandPy = value;
	}

	public String getPinyin() {
		return brandPy;
	}

	public void setBrandLogo(String value) {
		brandLogo = value;
	}

	public String getImageUrl() {
		return brandLogo;
	}

	public void setCount(String value) {
		count = value;
	}

	public String getCount() {
		return count;
	}
}
