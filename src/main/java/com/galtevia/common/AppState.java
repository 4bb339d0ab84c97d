/*
 * Process-wide state held in the single INSTANCE, built when the class loads; the private
 * constructor prevents any other instance. Fragments submit their background loads to its shared
 * thread pool. Activities add and remove themselves so that finishAll can close all that are still
 * listed. saveLoginState stores the login flag in the private "setting" preferences file.
 */
package com.galtevia.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppState {
	public String userName = null;
	public String userId = null;
	public int lastWidth;
	public int lastHeight;
	public float density;
	public static String loginName = null;
	public String language;
	public static String prefsName = "setting";
	public static String calendarKey = "calendar";
	public static String loginKey = "islogin";
	public boolean isShop;
	public int albumPage = 0;
	public boolean refreshing = false;
	public boolean isLoggedIn = false;
	public boolean hasUpdate = false;
	public static int marginDp;
	public static int screenWidthPx;
	public static int spacingDp;
	public static boolean wasOnline = true;
	
	/**
	 * The pool is fixed at ten threads; tasks beyond that wait in its queue until a thread is
	 * free.
	 */
	public ExecutorService executor = Executors.newFixedThreadPool(10);
	
	// Open activities, kept so that they can all be finished at once
	private List activities = new LinkedList();

	public static final AppState INSTANCE = new AppState();
	
	private AppState() {
	}

	public static void saveLoginState(Context context, boolean loginState) {
		SharedPreferences settings = context.getSharedPreferences(
				AppState.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isLogin", loginState);
		// commit writes synchronously and blocks the calling thread until the preferences are
		// saved.
		editor.commit();
	}

	
	public final synchronized void addActivity(Activity activity) {
		if (activity != null) {
			activities.add(activity);
		}
	}

	
	public final synchronized void removeActivity(Activity activity) {
		// List.remove drops only the first matching entry, so an activity added twice stays listed
		// once.
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	public final void finishAll() {
		Iterator iter = activities.iterator();
		while (iter.hasNext()) {
			Activity element = (Activity) iter.next();
			element.finish();
		}
	}
}
