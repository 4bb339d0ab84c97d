/*
 * Carries a logged-in user's email, face, IDs, name, token and shop flag as plain fields, set and
 * read one by one with no checking or conversion.
 */
package com.galtevia.model;

/**
 * The user that a login returns; its fields are saved in the "setting" prefs.
 */
public final class LoginUser {
	private String email;
	private String face;
	private String userId;
	private String mid;
	private String uname;
	private String token;
	private boolean shop;

	public void setEmail(String value) {
		email = value;
	}

	public String getEmail() {
		return email;
	}

	public void setFace(String value) {
		face = value;
	}

	public String getFace() {
		return face;
	}

	public void setUserId(String value) {
		userId = value;
	}

	public String getUserId() {
		return userId;
	}

	public void setMid(String value) {
		mid = value;
	}

	public String getMid() {
		return mid;
	}

	public void setUname(String value) {
		uname = value;
	}

	public String getUname() {
		return uname;
	}

	public void setToken(String value) {
		token = value;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The flag starts as false, so isShop reports false for any user whose data never reached this
	 * setter.
	 */
	public void setIsShop(boolean value) {
		shop = value;
	}

	public boolean isShop() {
		return shop;
	}
}
