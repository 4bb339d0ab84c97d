/*
 * Checks the first-run guide. Its pager holds four pages, and a row of dots marks the current page
 * by disabling that page's dot. The start button on the last page opens WelcomActivity and records
 * the guide as seen in shared preferences.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide: four pages with their dots; the last page's button remembers the guide and starts the app. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void dotsFollowThePagesAndTheLastPageStartsTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guideviewpager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.ll);
		assertEquals(4, pager.getAdapter().getCount());
		// A disabled dot marks the current page, so dot 0 disabled means page 0 is showing.
		assertFalse(dots.getChildAt(0).isEnabled());

		pager.setCurrentItem(3);
		TestSupport.waitFor(() -> !dots.getChildAt(3).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled() && dots.getChildAt(2).isEnabled());

		guide.findViewById(R.id.start_btn).performClick();
		Intent[] next = new Intent[1];
		// The start is read from the application's shadow, and the one-slot array lets the lambda
		// keep the intent it found.
		TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(WelcomActivity.class.getName(), next[0].getComponent().getClassName());
		// The default of true makes the check fail if the key was never written.
		assertFalse(app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE)
				.getBoolean("isFirstInApp", true));
	}
}
