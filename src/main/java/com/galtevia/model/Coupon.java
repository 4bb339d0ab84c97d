/*
 * Serializable holder for a coupon. It is filled through setters and read through getters that
 * often rename the field, e.g. count through getRemainder and jumps through getContactNumber.
 * useCount, detailPic, brandId, shopCoin, shopInfo, shopLevel and shopPic have setters only.
 * showCount is read back as text through getLoadCount.
 */
package com.galtevia.model;

import java.io.Serializable;

/**
 * A coupon (a product): the list entries and the full detail with its merchant.
 * Codes kept as text: codeType 0 shows the stock; uploadType 5 makes the button the product's
 * action, which participation gives (2 call, 3 book, 4 the stores) with jumps as the number;
 * appShow 0 shows the price with its currency name.
 */
public final class Coupon implements Serializable {
	/**
	 * Fixed at 1, so a serialized instance reads back only while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String info;
	private String pic;
	private int favNum;
	/**
	 * Read through getRemainder, so it is the stock that codeType 0 shows.
	 */
	private int count;
	/**
	 * The price is text, and appShow decides whether the currency name from currencyCode is shown
	 * with it.
	 */
	private String price;
	private int useCount;
	private int showCount;
	private String detailPic;
	/**
	 * received and liked stay false until set, and are read through isCouponReceived and
	 * isPraised.
	 */
	private boolean received;
	private String codeUseInfo;
	private boolean liked;
	private String brandName;
	private String currencyCode;
	/**
	 * These codes are strings, so tests must compare text such as "0" or "5", not ints; a null
	 * code matches none of them.
	 */
	private String codeType;
	private String uploadType;
	private String participation;
	/**
	 * Read through getContactNumber, since this is the number used when participation asks for a
	 * call.
	 */
	private String jumps;
	private String brandId;
	private String appShow;
	private String shopCoin;
	/**
	 * merchantId is an int, while brandId is text with no getter.
	 */
	private int merchantId;
	private String shopInfo;
	private String shopLevel;
	private String shopName;
	private String shopPic;
	/**
	 * The area code and the number are kept apart and read through getTelephoneArea and
	 * getTelephoneNumber, so a caller must join them itself.
	 */
	private String itCode;
	private String itPhone;
	private String shopAddress;
	/**
	 * Both dates are returned as the strings given, and nothing checks their order.
	 */
	private String beginDate;
	private String endDate;
	private String tip;
	private String roomType;
	/**
	 * minDays stays 0 until set.
	 */
	private int minDays;

	public void setId(int value) {
		id = value;
	}

	public int getId() {
		return id;
	}

	public void setName(String value) {
		name = value;
	}

	public String getTitle() {
		return name;
	}

	public void setInfo(String value) {
		info = value;
	}

	public String getIntroduction() {
		return info;
	}

	public void setPic(String value) {
		pic = value;
	}

	public String getImageUrl() {
		return pic;
	}

	public void setFavNum(int value) {
		favNum = value;
	}

	public int getPraiseCount() {
		return favNum;
	}

	public void setCount(int value) {
		count = value;
	}

	public int getRemainder() {
		return count;
	}

	public void setPrice(String value) {
		price = value;
	}

	public String getPrice() {
		return price;
	}

	public void setUseCount(int value) {
		useCount = value;
	}

	public void setShowCount(int value) {
		showCount = value;
	}

	public void setDetailPic(String value) {
		detailPic = value;
	}

	public void setReceived(boolean value) {
		received = value;
	}

	public boolean isCouponReceived() {
		return received;
	}

	public void setCodeUseInfo(String value) {
		codeUseInfo = value;
	}

	public String getRule() {
		return codeUseInfo;
	}

	public void setLiked(boolean value) {
		liked = value;
	}

	public boolean isPraised() {
		return liked;
	}

	public void setBrandName(String value) {
		brandName = value;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setCurrencyCode(String value) {
		currencyCode = value;
	}

	public String getPriceName() {
		return currencyCode;
	}

	public void setCodeType(String value) {
		codeType = value;
	}

	public String getCouponType() {
		return codeType;
	}

	public void setUploadType(String value) {
		uploadType = value;
	}

	public String getActivityType() {
		return uploadType;
	}

	public void setParticipation(String value) {
		participation = value;
	}

	public String getActionType() {
		return participation;
	}

	public void setJumps(String value) {
		jumps = value;
	}

	public String getContactNumber() {
		return jumps;
	}

	public void setBrandId(String value) {
		brandId = value;
	}

	public void setAppShow(String value) {
		appShow = value;
	}

	public String getPriceMode() {
		return appShow;
	}

	public void setShopCoin(String value) {
		shopCoin = value;
	}

	public void setMerchantId(int value) {
		merchantId = value;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setShopInfo(String value) {
		shopInfo = value;
	}

	public void setShopLevel(String value) {
		shopLevel = value;
	}

	public void setShopName(String value) {
		shopName = value;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopPic(String value) {
		shopPic = value;
	}

	public void setItCode(String value) {
		itCode = value;
	}

	public String getTelephoneArea() {
		return itCode;
	}

	public void setItPhone(String value) {
		itPhone = value;
	}

	public String getTelephoneNumber() {
		return itPhone;
	}

	public void setShopAddress(String value) {
		shopAddress = value;
	}

	public String getAddress() {
		return shopAddress;
	}

	public void setBeginDate(String value) {
		beginDate = value;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setEndDate(String value) {
		endDate = value;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setTip(String value) {
		tip = value;
	}

	public String getTip() {
		return tip;
	}

	public void setRoomType(String value) {
		roomType = value;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setMinDays(int value) {
		minDays = value;
	}

	public int getMinDays() {
		return minDays;
	}

	/**
	 * Converts the int to text, e.g. 0 gives "0", so an unset count still yields a string rather
	 * than null.
	 */
	public String getLoadCount() {
		return String.valueOf(showCount);
	}
}
