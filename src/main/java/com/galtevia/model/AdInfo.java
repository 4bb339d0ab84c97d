package com.galtevia.model;

/**
 * The start-up event: whether it is on, its picture and the coupon it leads to.
 */
public final class AdInfo {
	private boolean status;
	private String pic;
	private String redirect;
	private String name;

	public void setStatus(boolean value) {
		status = value;
	}

	/**
	 * Returns the server's status flag; true when the start-up event is on.
	 */
	public boolean isActive() {
		return status;
	}

	public void setPic(String value) {
		pic = value;
	}

	public String getPic() {
		return pic;
	}

	public void setRedirect(String value) {
		redirect = value;
	}

	/**
	 * Points to the coupon the event leads to.
	 */
	public String getRedirect() {
		return redirect;
	}

	public void setName(String value) {
		name = value;
	}
}
