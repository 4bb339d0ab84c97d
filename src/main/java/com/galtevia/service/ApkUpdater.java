/*
 * Shows a download notification under ID 10, then starts a DownloadTask on a new thread if
 * external storage is mounted, and later opens the package installer for the downloaded APK. The
 * notificationBuilder, notificationManager and activity fields are package-visible because
 * ProgressNotifier reaches them through DownloadTask.owner to update the same notification and
 * call installApk. startDownload must run before any progress report, since it is what assigns the
 * builder and manager. The download directory is fixed once, in the constructor.
 */
package com.galtevia.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.galtevia.R;

import java.io.File;

/**
 * 处理apk更新
 *
 */
public final class ApkUpdater {
	private File downloadDir;
	Notification.Builder notificationBuilder;
	NotificationManager notificationManager;
	private Notification notification;
	Activity activity;

	public ApkUpdater(Activity activity) {
		this.activity = activity;
		String filepath;
		// The cache dir is used only when storage is both unmounted and removable; in every other
		// case the app's external Downloads dir is used.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) // sd卡可以移除
				&& Environment.isExternalStorageRemovable()) {
			filepath = activity.getCacheDir().getPath();
		} else {
			filepath = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
					.getPath();
		}
		downloadDir = new File(filepath);
	}

	/**
	 * 开始下载,弹出notification提醒用户
	 */
	public final void startDownload(String url) {
		notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new Notification.Builder(activity);
		notificationBuilder
				.setContentTitle(activity.getString(R.string.new_version_download))
				.setContentText(activity.getString(R.string.downloading))
				.setSmallIcon(R.drawable.ic_launcher);
		// From API 26 a notification needs a channel, so the low-importance "update" channel is
		// created and the builder is tied to the same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0起通知须有渠道
			notificationManager.createNotificationChannel(new NotificationChannel("update",
					activity.getString(R.string.new_version_download), NotificationManager.IMPORTANCE_LOW));
			notificationBuilder.setChannelId("update");
		}
		notification = notificationBuilder.build();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		// ID 10 is shared with ProgressNotifier, which reposts progress and finally cancels the
		// notification under this ID.
		notificationManager.notify(10, notification);

		String sdStatus = Environment.getExternalStorageState();
		// Without mounted storage the notification stays up but no download thread is started.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有插入SD卡
			Thread thread = new Thread(new DownloadTask(this, url, downloadDir));
			thread.start(); // 线程开始
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.start_download), Toast.LENGTH_LONG).show();

		} else {
			// 没有插入SD卡
			Toast.makeText(activity.getApplicationContext(), "sdcard error",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 下载完成后启动安装程序
	 */
	public final void installApk(String url) {
		String sdStatus = Environment.getExternalStorageState();
		// When storage is not mounted the call does nothing and gives no message.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有插入SD卡
			String filename = url.split("\\/")[url.split("\\/").length - 1];
			String fp = downloadDir + "/" + filename;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW); // action
			System.out.println("install..................." + fp);
			intent.setDataAndType(Uri.fromFile(new File(fp)),
					"application/vnd.android.package-archive");
			activity.startActivity(intent); // 打开Activity
		}
	}
}
