package com.galtevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtevia.common.AppState;

/**
 * 自动登录: logs in again with the token saved at login, so that the shared HTTP client holds the
 * session cookie for the requests that need a login. Started after a login and when the app opens
 * logged in.
 */
public class AutoLoginService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppState.INSTANCE.executor.execute(new AutoLoginServiceTask(this, startId));
		// Not sticky: if the process is killed, the login is not retried until something starts
		// the service again.
		return START_NOT_STICKY;
	}
}
