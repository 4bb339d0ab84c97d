package com.galtevia.model;

/**
 * The "data" of a plain answer, such as the one to a feedback message.
 */
public final class BaseResult {
	private String data;

	/**
	 * Holds the answer's "data" as text, whatever its content.
	 */
	public void setData(String value) {
		data = value;
	}
}
