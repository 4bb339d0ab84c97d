/*
 * Holds one merchant as plain fields; several getters read a field under another name, such as the
 * shop picture as image URL, the address info as address and the config list as items.
 */
package com.galtevia.model;

import java.util.List;

/**
 * A merchant: name, introduction, phone, address, picture and its coupons.
 */
public final class MerchantInfo {
	private int id;
	private String shopName;
	private String shopInfo;
	private String itCode;
	private String itPhone;
	private String shopPic;
	private String shopAdrCode;
	private String shopAdrInfo;
	private List<Config> configs;

	public void setId(int value) {
		id = value;
	}

	public int getId() {
		return id;
	}

	public void setShopName(String value) {
		shopName = value;
	}

	public String getName() {
		return shopName;
	}

	public void setShopInfo(String value) {
		shopInfo = value;
	}

	public String getIntro() {
		return shopInfo;
	}

	public void setItCode(String value) {
		itCode = value;
	}

	/**
	 * Returns whatever setItCode stored, under the name area code.
	 */
	public String getAreaCode() {
		return itCode;
	}

	public void setItPhone(String value) {
		itPhone = value;
	}

	public String getPhone() {
		return itPhone;
	}

	public void setShopPic(String value) {
		shopPic = value;
	}

	public String getImageUrl() {
		return shopPic;
	}

	public void setShopAdrCode(String value) {
		shopAdrCode = value;
	}

	public void setShopAdrInfo(String value) {
		shopAdrInfo = value;
	}

	public String getAddress() {
		return shopAdrInfo;
	}

	public void setConfigs(List<Config> value) {
		configs = value;
	}

	/**
	 * Returns the very list given to setConfigs, not a copy; it is null until setConfigs runs.
	 */
	public List<Config> getItems() {
		return configs;
	}
}
