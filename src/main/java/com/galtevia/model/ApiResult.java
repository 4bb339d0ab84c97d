package com.galtevia.model;

/**
 * An error answer of the back end: {"status":false,"errorcode":N,"error":...,"info":...}, or
 * one the app makes itself when no answer came.
 * The message shown to the user, and compared with the server's texts, is "error".
 */
public final class ApiResult {
	/**
	 * This stays 0 when the result is built from a message alone.
	 */
	private int errorCode;
	private String error;
	private String info;

	public ApiResult() {
	}

	/** An error made on the phone, with only its message: e.g. when no answer came. */
	public ApiResult(String error) {
		this.error = error;
	}

	public void setErrorCode(int value) {
		errorCode = value;
	}

	/**
	 * Returns 0 for a result made on the phone.
	 */
	public int getCode() {
		return errorCode;
	}

	public void setError(String value) {
		error = value;
	}

	/**
	 * This is the text shown to the user.
	 */
	public String getMessage() {
		return error;
	}

	public void setInfo(String value) {
		info = value;
	}
}
