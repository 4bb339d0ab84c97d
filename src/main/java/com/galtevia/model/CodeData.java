package com.galtevia.model;

/**
 * A claimed code: its text (shown as a QR code), its id, and the action of its coupon
 * (participation: 2 call, 3 open a link, 4 list the stores; jumps: the number or link).
 */
public final class CodeData {
	private String content;
	private int id;
	private String participation;
	private String jumps;
	private boolean status;

	/**
	 * setCodeStr fills content, the text drawn as the QR code.
	 */
	public void setCodeStr(String value) {
		content = value;
	}

	public String getContent() {
		return content;
	}

	public void setId(int value) {
		id = value;
	}

	public void setParticipation(String value) {
		participation = value;
	}

	/**
	 * participation as text: "2" call, "3" open a link, "4" list the stores.
	 */
	public String getType() {
		return participation;
	}

	public void setJumps(String value) {
		jumps = value;
	}

	/**
	 * Returns jumps, the number or link for that action.
	 */
	public String getActionText() {
		return jumps;
	}

	public void setStatus(boolean value) {
		status = value;
	}

	public boolean isSuccess() {
		return status;
	}
}
