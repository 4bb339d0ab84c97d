/*
 * Tests CheckUpdateService as MainActivity starts it. runService builds the service with the same
 * intent and waits until it stops itself. The tests then read the activity it started: the update
 * dialog with version, absolute apk URL, log and force flag, or nothing when the served version is
 * not newer. Server data is edited between runs to choose the case.
 */
package com.galtevia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galtevia.TestSupport;
import com.galtevia.activity.UpdatedialogActivity;
import com.galtevia.common.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import backend.StubServer;

/** The update check at start, as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateServiceTest {
	/**
	 * The server's base URL, returned by TestSupport.server(), against which the full apk URL is
	 * checked.
	 */
	private String base;

	@Before
	public void setUp() {
		base = TestSupport.server();
	}

	/** Starts the service with MainActivity's intent and waits until it has stopped itself. */
	private void runService() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowService service = shadowOf(Robolectric.buildService(CheckUpdateService.class,
				new Intent(app, CheckUpdateService.class)).create().startCommand(0, 1).get());
		// The check ends with stopSelf, so a self-stop means any dialog it opens has already been
		// started.
		TestSupport.waitFor(() -> service.isStoppedBySelf());
	}

	@Test
	public void aNewerVersionOpensTheUpdateDialog() {
		runService();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UpdatedialogActivity.class.getName(), intent.getComponent().getClassName());
		// The dialog is started from a service and not from an activity, so it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("1.2", intent.getStringExtra("newVersion"));
		assertEquals(base + "/apk/galtevia-1.2.apk", intent.getStringExtra("url"));
		assertTrue(intent.getStringExtra("update_log").contains("新增目的地专题"));
		// The default here is true, so false proves the extra was set to false.
		assertFalse(intent.getBooleanExtra("isOnforce", true));
	}

	@Test
	public void aForcedUpdateIsFlaggedAndNoNewerVersionOpensNothing() throws Exception {
		// A mandatory update sets the isOnforce extra and also saves isOnforce in the preferences.
		StubServer.data().getJSONObject("update").put("mandatory", true);
		runService();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("isOnforce", false));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(AppState.prefsName,
				Context.MODE_PRIVATE).getBoolean("isOnforce", false));

		StubServer.data().getJSONObject("update").put("version", "1.0");
		runService();
		// The earlier intent was already consumed above, so null here means the second run started
		// nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
