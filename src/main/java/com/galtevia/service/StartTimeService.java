package com.galtevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;

/**
 * 计时: counts the seconds the main screen has been running, from its start until it stops this
 * service.
 */
public class StartTimeService extends Service {

	Handler handler = new ServiceTickHandler(this);
	int tickCount = 0;
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		// First tick one second after creation, then every second. The Timer runs the task on its
		// own thread.
		timer.schedule(new ServiceTickTask(this), 1000L, 1000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without cancel the Timer thread would keep ticking after the service is gone.
		timer.cancel();
	}
}
