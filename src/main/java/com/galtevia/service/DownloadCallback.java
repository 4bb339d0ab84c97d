/*
 * Declares a single completion callback that takes no arguments and returns nothing.
 */
package com.galtevia.service;

public interface DownloadCallback {

	void onComplete();
}
