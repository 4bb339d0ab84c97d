/*
 * Runs on the thread that ApkUpdater.startDownload starts: it builds a FileDownloader for the URL
 * and directory, reads the file size, and then downloads while a ProgressNotifier sized to that
 * file reports progress.
 */
package com.galtevia.service;

import java.io.File;

final class DownloadTask implements Runnable {
	final ApkUpdater owner;
	String url;
	private File downloadDir;
	private FileDownloader downloader;

	public DownloadTask(ApkUpdater apkUpdater, String url, File downloadDir) {
		owner = apkUpdater;
		this.url = url;
		this.downloadDir = downloadDir;
	}

	@Override
	public void run() {
		try {
			downloader = new FileDownloader(owner.activity.getApplicationContext(),
					url, downloadDir);
			int fileSize = downloader.getFileSize();
			downloader.download(new ProgressNotifier(this,
					fileSize));
		} catch (Exception e) {
			// A failure is only printed, so the notification is left showing its last state.
			e.printStackTrace();
		}
	}

}
