package com.galtevia.model;

/**
 * Outcome of an operation: its status, the server's info text and its data.
 */
public final class OperateResult {
	private boolean status;
	private String info;
	private String data;

	public void setStatus(boolean value) {
		status = value;
	}

	/**
	 * status is the server's flag, and info the text that goes with it.
	 */
	public boolean isSuccess() {
		return status;
	}

	public void setInfo(String value) {
		info = value;
	}

	public String getInfo() {
		return info;
	}

	public void setData(String value) {
		data = value;
	}
}
