package com.galtevia.fragment;

/**
 * The update check's answer for LeftHandler: new version, download URL, whether the update is
 * mandatory and its log; it also holds its owning fragment.
 */
final class UpdateInfo {
	String version;
	String url;
	boolean mandatory;
	String updateLog;
	final LeftFragment fragment;

	UpdateInfo(LeftFragment fragment) {
		this.fragment = fragment;
	}
}
