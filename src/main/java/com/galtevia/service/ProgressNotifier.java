/*
 * Updates ApkUpdater's notification ID 10 on each progress report, reaching into the task's owner
 * fields. The completion branch runs only when a report exactly equals the file size: it shows the
 * completion text, starts the installer for the task URL and then cancels the notification.
 */
package com.galtevia.service;

import android.util.Log;

import com.galtevia.R;

/**
 * 通知用户下载状况
 *
 */
final class ProgressNotifier implements DownloadProgressListener {
	private final int maxProgress;
	final DownloadTask task;

	ProgressNotifier(DownloadTask task, int fileSize) {
		this.task = task;
		maxProgress = fileSize;
	}

	@Override
	public void onProgress(int size) {
		task.owner.notificationBuilder.setProgress(maxProgress, size, false);
		task.owner.notificationManager.notify(10, task.owner.notificationBuilder.build());
		Log.i("installAPK", "maxProgress = " + maxProgress + "-->size = " + size);

		if (maxProgress == size) {
			task.owner.notificationBuilder.setContentText(task.owner.activity.getString(R.string.download_complete))
					.setProgress(0, 0, false);
			task.owner.notificationManager.notify(10,
					task.owner.notificationBuilder.build());
			task.owner.installApk(task.url);
			task.owner.notificationManager.cancel(10);
		}
	}
}
