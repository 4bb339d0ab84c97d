/*
 * Runs WelcomActivity, the splash screen, against saved preferences. With isFirstInApp false it
 * shows the version, copies the saved login and shop flags and the screen size into
 * AppState.INSTANCE, and later opens MainActivity from its timer thread. Leaving early must open
 * nothing. With no saved preferences it starts GuideActivity at once and finishes.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash: the guide on first run; else the version, the saved login, the screen size, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashShowsTheVersionReadsTheLoginAndOpensTheMainScreen() {
		// commit writes the values synchronously, so the splash reads them when it is created.
		app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstInApp", false).putBoolean("isLogin", true).putBoolean("isshop", true).commit();
		// Zeroing the width first makes the later comparison prove that the splash stored the
		// screen size.
		AppState.INSTANCE.lastWidth = 0;
		WelcomActivity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		TextView version = (TextView) splash.findViewById(R.id.versionname);
		TestSupport.waitFor(() -> version.getText().length() > 0);
		// The version text is filled after creation, so the test polls until it is not empty.
		assertEquals("版本 1.0", version.getText().toString());
		assertTrue(AppState.INSTANCE.isLoggedIn);
		assertTrue(AppState.INSTANCE.isShop);
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, AppState.INSTANCE.lastWidth);
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, AppState.INSTANCE.lastHeight);

		// the timer's thread starts the main screen, then finishes the splash
		TestSupport.waitFor(splash::isFinishing);
		// The next screen is started on the application, so its shadow holds the intent.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() throws Exception {
		app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE).edit().putBoolean("isFirstInApp", false).commit();
		ActivityController<WelcomActivity> controller = Robolectric.buildActivity(WelcomActivity.class).setup();
		// The test waits until the timer exists, so it is already running when the screen is left.
		TestSupport.waitFor(() -> controller.get().splashTimer != null);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// The timer runs on its own thread, which the main looper's fake clock does not drive, so
		// real time is allowed to pass; idle then runs anything it posted.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void firstRunOpensTheGuide() {
		// With no saved preferences this is a first run, and the guide is started during setup.
		WelcomActivity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
