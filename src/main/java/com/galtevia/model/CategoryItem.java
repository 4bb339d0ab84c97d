/*
 * Holder for a coupon category. Only id, cateName, catePic (read by getImageUrl) and catePy (read
 * by getEnglishName) can be read back.
 */
package com.galtevia.model;

/**
 * A category of coupons; cate_py holds its English name.
 */
public final class CategoryItem {
	/**
	 * The id is an int, unlike the text ids of the brand classes.
	 */
	private int id;
	private String cateName;
	private String catePic;
	/**
	 * titlePic, bigPic and recomPic have setters only, so nothing reads them through this class.
	 */
	private String titlePic;
	private String catePy;
	private String bigPic;
	private String recomPic;

	public void setId(int value) {
		id = value;
	}

	public int getId() {
		return id;
	}

	public void setCateName(String value) {
		cateName = value;
	}

	public String getName() {
		return cateName;
	}

	public void setCatePic(String value) {
		catePic = value;
	}

	public String getImageUrl() {
		return catePic;
	}

	public void setTitlePic(String value) {
		titlePic = value;
	}

	public void setCatePy(String value) {
		catePy = value;
	}

	public String getEnglishName() {
		return catePy;
	}

	public void setBigPic(String value) {
		bigPic = value;
	}

	public void setRecomPic(String value) {
		recomPic = value;
	}
}
