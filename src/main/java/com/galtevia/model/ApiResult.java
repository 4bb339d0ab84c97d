package com.galtevia.model;

/**
 * An error answer of the back end: {"status":false,"errorcode":N,"error":...,"info":...}.
 * The message shown to the user, and compared with the server's texts, is "error".
 */
public final class ApiResult {
	private int errorCode;
	private String error;
	private String info;

	public void setErrorCode(int value) {
		errorCode = value;
	}

	public int getCode() {
		return errorCode;
	}

	public void setError(String value) {
		error = value;
	}

	public String getMessage() {
		return error;
	}

	public void setInfo(String value) {
		info = value;
	}
}
