package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galtevia.common.AppState;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Hosts a tab as CenterFragment does (a new fragment with no arguments, added through the
 * activity's fragment manager), until the main screen holds them; and scrolls a list by hand.
 */
final class TabHosting {

	static <T extends Fragment> T host(T fragment) {
		// what the main screen sets before its tabs load
		AppState.screenWidthDp = 360;
		AppState.INSTANCE.language = "zh";
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/** The tab's loading animation shows and runs. */
	static void assertLoading(View progress) {
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(((AnimationDrawable) progress.getBackground()).isRunning());
	}

	/** Drags the list up until its last row shows; the finger then lifts and the list settles. */
	static void scrollToEnd(ListView list) {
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
			time += 1000;
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x,
					bottom - (bottom - 2) * step / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 2, 0));
		// a second passes: a list pulled past its end springs back and settles
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
