/*
 * Holder for a brand's page that is filled by setters and read by getters. The getters return the
 * stored values themselves, so the coupons list handed in is the same one handed out.
 */
package com.galtevia.model;

import java.util.List;

/**
 * A brand's page: picture, introduction, name, whether the user follows it, and its coupons.
 */
public final class BrandDetail {
	private String brandPic;
	private String brandInfo;
	private String brandName;
	/**
	 * followed stays false until setFollowed is called.
	 */
	private boolean followed;
	/**
	 * Null until setCoupons is called, and getCoupons returns it unchanged.
	 */
	private List<Coupon> coupons;

	public void setBrandPic(String value) {
		brandPic = value;
	}

	public void setBrandInfo(String value) {
		brandInfo = value;
	}

	public void setBrandName(String value) {
		brandName = value;
	}

	public void setFollowed(boolean value) {
		followed = value;
	}

	public void setCoupons(List<Coupon> value) {
		coupons = value;
	}

	public String getBrandPic() {
		return brandPic;
	}

	public String getBrandInfo() {
		return brandInfo;
	}

	public String getBrandName() {
		return brandName;
	}

	public boolean isFollowed() {
		return followed;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}
}
