/*
 * On message 100, posted by WelcomDelayRunnable, reads the login and shop flags from preferences
 * into AppState, stores the screen metrics, registers the activity, shows the version text and
 * then starts the splash timer. The version lookup is wrapped so that a missing resource or
 * package only skips the label, and the timer still starts.
 */
package com.galtevia.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.galtevia.R;
import com.galtevia.common.AppState;

/**
 * 闪屏页显示后读取设置并显示版本号
 */
final class WelcomHandler extends Handler {

	final WelcomActivity	activity;

	WelcomHandler(WelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 100:
				AppState.INSTANCE.isLoggedIn = activity.getSharedPreferences(
						AppState.prefsName, Context.MODE_PRIVATE).getBoolean(
						"isLogin", false);
				AppState.INSTANCE.isShop = activity.getSharedPreferences(
						AppState.prefsName, Context.MODE_PRIVATE).getBoolean(
						"isshop", false);

				WelcomActivity.storeScreenMetrics(activity);
				AppState.INSTANCE.addActivity(activity);
				try {
					Resources resources = activity.getResources();
					PackageManager pm = activity.getPackageManager();
					// The version text is the versionname string, a space, then the package's
					// versionName; e.g. a label "V" and a versionName "2.0" give "V 2.0".
					PackageInfo info = pm.getPackageInfo(
							"com.galtevia", 0);
					String versionName = resources
							.getString(R.string.versionname);
					activity.versionTextView.setText(versionName + " "
							+ info.versionName);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				WelcomActivity.startSplashTimer(activity);
				break;
		}
	}

}
