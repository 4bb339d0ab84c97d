package com.galtevia.service;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {

	/** size: 已下载的字节数 */
	void onProgress(int size);
}
