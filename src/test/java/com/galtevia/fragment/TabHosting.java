package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtevia.MainScreen;
import com.galtevia.R;
import com.galtevia.activity.MainActivity;
import com.galtevia.common.AppState;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.robolectric.RuntimeEnvironment;

/**
 * Hosts a tab on the main screen: starts MainActivity (MainScreen) and taps the tab strip's tab
 * of that page; and scrolls a list by hand. Until the tab's loading is seen, the app's
 * worker threads are held, so that no load ends before it.
 */
final class TabHosting {
	/**
	 * Opened by close or assertLoading, whichever runs first; counting down an open latch again
	 * does nothing, so both may run, but only after host.
	 */
	private static CountDownLatch held;

	static <T extends Fragment> T host(Class<T> tab) {
		held = new CountDownLatch(1);
		// Each task holds one executor thread until the latch opens, so the tab's loads queue
		// behind them.
		for (int i = 0; i < 10; i++) {
			AppState.INSTANCE.executor.execute(() -> {
				try {
					held.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			});
		}
		// the device speaks Chinese; the start-up event was seen before
		RuntimeEnvironment.setQualifiers("zh");
		// Uses commit, not apply, so the flag is written before MainActivity starts and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE)
				.edit().putBoolean("isNotpromptEvent", true).commit();
		MainActivity main = MainScreen.start();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_list))
				.getAdapter();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.scrollabletabview)).getChildAt(0);
		int page = 0;
		// tab must be the class of one of the pages; the first matching page is taken.
		while (!tab.isInstance(pages.getItem(page))) {
			page++;
		}
		// Relies on the strip holding one tab per page, in page order.
		tabs.getChildAt(page).performClick();
		return tab.cast(pages.getItem(page));
	}

	/**
	 * Taps the strip's tab of that page of the main screen; the pager scrolls there frame by frame
	 * (its scroller moves as the screen draws, which the host does not, so each frame is given).
	 */
	static void showPage(Fragment tab, int page) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.getActivity().findViewById(R.id.scrollabletabview)).getChildAt(0);
		ViewPager pager = (ViewPager) tab.getActivity().findViewById(R.id.vp_list);
		tabs.getChildAt(page).performClick();
		// 60 frames of 16 ms each make about one second of drawing.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	/** The network drops and comes back, as the main screen hears it. */
	static void reconnect() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The offline broadcast is handled before the network returns; the second broadcast is
		// left queued for the caller to run.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	static void close() {
		held.countDown();
		MainScreen.close();
	}

	/** The tab's loading animation shows and runs; then the loads go on. */
	static void assertLoading(View progress) {
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(((AnimationDrawable) progress.getBackground()).isRunning());
		held.countDown();
	}

	/** Drags the list up until its last row shows; the finger then lifts and the list settles. */
	static void scrollToEnd(ListView list) {
		// At most 30 drags; if the end is not reached by then, it returns without failing.
		for (int drags = 0; drags < 30; drags++) {
			drag(list);
			if (list.getLastVisiblePosition() == list.getCount() - 1) {
				return;
			}
		}
	}

	/** A slow drag from the list's bottom edge to its top, then the finger lifts (no fling). */
	private static void drag(ListView list) {
		long time = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float bottom = list.getHeight() - 2;
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten steps of a second each, from bottom to y = 2. With a height of 802, each step
			// moves 79.8 px, too slow for a fling.
			time += 1000;
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x,
					bottom - (bottom - 2) * step / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 2, 0));
		// a second passes: a list pulled past its end springs back and settles
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
