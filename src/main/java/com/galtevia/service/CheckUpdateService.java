/*
 * Hands each start to a CheckUpdateTask on the app executor, so the network check runs off the
 * main thread; the task itself stops the service.
 */
package com.galtevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtevia.common.AppState;

/**
 * 启动时检查新版本,有新版本时弹出更新对话框
 */
public class CheckUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppState.INSTANCE.executor.execute(new CheckUpdateTask(this));
	}
}
