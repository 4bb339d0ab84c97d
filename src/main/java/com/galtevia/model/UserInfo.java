package com.galtevia.model;

import java.io.Serializable;

/**
 * A newly registered user, handed to the login screen as the extra "user".
 */
public final class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String email;
	private String face;
	/**
	 * mid is an int here, while LoginUser keeps it as text.
	 */
	private int mid;
	private String userId;
	private String mobile;

	public void setEmail(String value) {
		email = value;
	}

	public void setFace(String value) {
		face = value;
	}

	public void setMid(int value) {
		mid = value;
	}

	public void setUserId(String value) {
		userId = value;
	}

	/**
	 * Returns userId; there is no separate name field.
	 */
	public String getUserName() {
		return userId;
	}

	public void setMobile(String value) {
		mobile = value;
	}
}
