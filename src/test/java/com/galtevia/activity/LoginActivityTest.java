/*
 * Tests LoginActivity opened with no extras, against the test server. A good login finishes with
 * result code 51 and a success toast. It also stores the login flag, the shop flag, the user id,
 * the display name and a non-empty token, and it starts AutoLoginService. An empty field, a wrong
 * password or a server that is down leaves the screen open with the matching toast.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.service.AutoLoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the left menu's login entry. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** The screen as the left menu opens it (startActivityForResult, no extras). */
	static LoginActivity open() {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class))
				.setup().get();
	}

	/**
	 * Only fills the fields and clicks; the request runs asynchronously, so callers wait for its
	 * outcome.
	 */
	static void logIn(LoginActivity activity, String userName, String password) {
		((EditText) activity.findViewById(R.id.user_name)).setText(userName);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void loginIsSavedAndAnsweredWith51() {
		LoginActivity activity = open();
		logIn(activity, "xiaoming", "123456");
		// Finishing is the signal that the server's answer has been handled.
		TestSupport.waitFor(activity::isFinishing);

		assertEquals(51, shadowOf(activity).getResultCode());
		assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = activity.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("isLogin", false));
		assertFalse(prefs.getBoolean("isshop", true));
		assertEquals("xiaoming", prefs.getString("userId", null));
		assertEquals("小明", prefs.getString("uname", null));
		assertFalse(prefs.getString("token", "").isEmpty());
		// staying logged in: the auto-login service is started with the saved token
		assertEquals(AutoLoginService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void emptyFieldOrWrongPasswordKeepsTheScreen() {
		LoginActivity activity = open();
		logIn(activity, "xiaoming", "");
		// No wait here: the empty-field toast comes without a request.
		assertEquals(activity.getString(R.string.login_null), ShadowToast.getTextOfLatestToast());

		logIn(activity, "xiaoming", "654321");
		// The wrong-password toast only follows the server's reply, so it is polled for.
		TestSupport.waitFor(() -> activity.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// The progress dialog must be closed even though the login failed.
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void offlineTheDialogClosesWithTheServerError() {
		// Taken down before the screen opens, so the login request fails.
		TestSupport.serverDown();
		LoginActivity activity = open();
		logIn(activity, "xiaoming", "123456");
		TestSupport.waitFor(() -> !activity.progressDialog.isShowing());
		assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
