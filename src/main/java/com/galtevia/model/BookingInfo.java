/*
 * Holder for a booking order that is filled only through setters. No field has a getter, so
 * nothing can read the values back through this class. Every value is text except num.
 */
package com.galtevia.model;

/**
 * A hotel booking order and its stay.
 */
public final class BookingInfo {
	private String orderNo;
	private String orderStatus;
	private String orderCreate;
	private String orderSum;
	private String orderType;
	private String productName;
	private String productId;
	private String productPic;
	private String productInfo;
	/**
	 * Both dates are kept as the strings given, and nothing checks that check-in comes before
	 * check-out.
	 */
	private String checkinDate;
	private String checkoutDate;
	private String contact;
	private String phone;
	private String email;
	private String price;
	/**
	 * num is the only number field and stays 0 until set. Amounts such as price, orderSum and
	 * totalSum are text, so a total would have to be parsed before it could be checked against
	 * price and num.
	 */
	private int num;
	private String totalSum;
	private String person;
	/**
	 * roomType and roomTypeName are separate values, and both are stored as given.
	 */
	private String roomType;
	private String roomTypeName;

	public void setOrderNo(String value) {
		orderNo = value;
	}

	public void setOrderStatus(String value) {
		orderStatus = value;
	}

	public void setOrderCreate(String value) {
		orderCreate = value;
	}

	public void setOrderSum(String value) {
		orderSum = value;
	}

	public void setOrderType(String value) {
		orderType = value;
	}

	public void setProductName(String value) {
		productName = value;
	}

	public void setProductId(String value) {
		productId = value;
	}

	public void setProductPic(String value) {
		productPic = value;
	}

	public void setProductInfo(String value) {
		productInfo = value;
	}

	public void setCheckinDate(String value) {
		checkinDate = value;
	}

	public void setCheckoutDate(String value) {
		checkoutDate = value;
	}

	public void setContact(String value) {
		contact = value;
	}

	public void setPhone(String value) {
		phone = value;
	}

	public void setEmail(String value) {
		email = value;
	}

	public void setPrice(String value) {
		price = value;
	}

	public void setNum(int value) {
		num = value;
	}

	public void setTotalSum(String value) {
		totalSum = value;
	}

	public void setPerson(String value) {
		person = value;
	}

	public void setRoomType(String value) {
		roomType = value;
	}

	public void setRoomTypeName(String value) {
		roomTypeName = value;
	}
}
