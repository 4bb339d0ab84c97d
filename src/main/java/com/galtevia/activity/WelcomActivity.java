/*
 * Sends a first-time user to the guide and otherwise shows the welcome layout and starts
 * background work. Static helpers record display metrics into AppState, schedule the timer and
 * move on to the main screen. onDestroy drops pending handler messages and cancels the timer so
 * nothing fires after the activity is gone.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;

import java.util.Timer;

public class WelcomActivity extends Activity {

	TextView versionTextView;
	/**
	 * Null until startSplashTimer runs, hence the null check in onDestroy.
	 */
	Timer splashTimer;
	Handler handler = new WelcomHandler(this);

	// Stores the screen density and pixel size for the rest of the app
	static void storeScreenMetrics(WelcomActivity activity) {
		AppState.INSTANCE.density = activity.getResources().getDisplayMetrics().density;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppState.INSTANCE.lastWidth = metrics.widthPixels;
		AppState.INSTANCE.lastHeight = metrics.heightPixels;
	}

	// Leaves the splash screen after two seconds
	static void startSplashTimer(WelcomActivity activity) {
		activity.splashTimer = new Timer();
		// java.util.Timer runs the task on its own background thread, not on the main thread.
		activity.splashTimer.schedule(new WelcomTimerTask(activity), 2000L);
	}

	static void goToMain(WelcomActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// finish comes before the fade transition so the welcome screen closes as the main screen
		// fades in.
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences(
				AppState.prefsName, Activity.MODE_PRIVATE);
		// A missing preference counts as a first launch.
		boolean isFirstIn = preferences.getBoolean("isFirstInApp", true);
		if (isFirstIn) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			setContentView(R.layout.activity_welcom);
			versionTextView = (TextView) findViewById(R.id.versionname);
			AppState.INSTANCE.executor.execute(new WelcomDelayRunnable(this));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (splashTimer != null) {
			splashTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
