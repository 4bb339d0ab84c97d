package com.galtevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galtevia.activity.MainActivity;
import com.galtevia.common.AppState;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen in tests: started as the splash leaves it, and ended once the loads under way
 * are over, so that no reply reaches a pane that has gone and the next start builds its panes anew
 * (the centre pane is held in a static field).
 */
public final class MainScreen {
	private static ActivityController<MainActivity> controller;

	/** Starts MainActivity as the splash does, after storing the screen size. */
	public static MainActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// Stored before the build, as the splash stores them before opening the main screen.
		AppState.INSTANCE.lastWidth = app.getResources().getDisplayMetrics().widthPixels;
		AppState.INSTANCE.lastHeight = app.getResources().getDisplayMetrics().heightPixels;
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		return controller.get();
	}

	public static void close() {
		if (controller != null) {
			ThreadPoolExecutor workers = (ThreadPoolExecutor) AppState.INSTANCE.executor;
			// Waits until no worker runs and none is queued, so no reply arrives after the screen
			// is gone.
			TestSupport.waitFor(() -> workers.getActiveCount() == 0 && workers.getQueue().isEmpty());
			// Runs the results already posted to the main thread while the screen still exists.
			shadowOf(Looper.getMainLooper()).idle();
			// Ends in the normal lifecycle order, so the screen's pause, stop and destroy handlers
			// all run.
			controller.pause().stop().destroy();
			// Cleared so a second close does nothing.
			controller = null;
		}
	}
}
