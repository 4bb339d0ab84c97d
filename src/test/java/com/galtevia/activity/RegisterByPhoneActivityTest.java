/*
 * Walks phone registration through RegisterByPhoneActivity and FinishActivity against the stub
 * server. It also holds the helpers the e-mail and reset tests import. askCode and next wait for a
 * toast or a newly started activity, then pop that intent off the shadow's queue, so each later
 * wait sees only newer starts. SMS codes are read back with StubServer.lastCode, and the resulting
 * account is checked among the server's stored users.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** Registering by phone: the number, the SMS code, then the account form of FinishActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneActivityTest {

	/**
	 * A number the server has not registered: registering with it proceeds, while the reset flow
	 * refuses it with the not-registered tip. 13800138000 is the registered one.
	 */
	static final String FREE_PHONE = "13600136000";

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** The phone screen as the login screen's register and forgot-password links open it. */
	static RegisterByPhoneActivity openPhone(int title) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, RegisterByPhoneActivity.class);
		intent.putExtra("title", context.getString(title));
		// The title extra selects the flow: R.string.register leads on to FinishActivity,
		// R.string.reset_password to ResetPasswordActivity.
		return Robolectric.buildActivity(RegisterByPhoneActivity.class, intent).setup().get();
	}

	static void enter(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Enters the number and asks for the code; returns the next screen's intent or null. */
	static Intent askCode(RegisterByPhoneActivity activity, String mobile, int toast) {
		enter(activity, R.id.mobile_num, mobile);
		activity.findViewById(R.id.btn_register).performClick();
		// A non-zero toast string id means the request must be refused. The helper waits for that
		// exact toast and returns null without expecting a new screen.
		if (toast != 0) {
			String text = activity.getString(toast);
			TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
			return null;
		}
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Unlike the peek, getNextStartedActivity removes the intent it returns, so a later call
		// does not see it again.
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent next(Activity activity) {
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The stand-in's stored account of that user id. */
	static JSONObject user(String userId) {
		// Linear search of the server's users array by userid; an unknown id fails the test with
		// an AssertionError.
		JSONArray users = StubServer.data().optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (userId.equals(users.optJSONObject(i).optString("userid"))) {
				return users.optJSONObject(i);
			}
		}
		throw new AssertionError("no user " + userId);
	}

	@Test
	public void registersByPhoneWithTheSmsCode() {
		RegisterByPhoneActivity phone = openPhone(R.string.register);
		// Each number covers one case: 12345 is rejected as malformed, 13800138000 as already
		// registered, and only FREE_PHONE moves on.
		askCode(phone, "12345", R.string.true_numble);
		askCode(phone, "13800138000", R.string.reg_tip);
		Intent intent = askCode(phone, FREE_PHONE, 0);
		assertEquals(FinishActivity.class.getName(), intent.getComponent().getClassName());

		FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
		finish.findViewById(R.id.agree).performClick();
		// The agreement link's intent is consumed here, so it cannot be mistaken for the login
		// intent read later.
		assertEquals(AgreeActivity.class.getName(), next(finish).getComponent().getClassName());
		// the user name is checked when it loses focus
		TextView usernameTip = (TextView) finish.findViewById(R.id.username_tip);
		enter(finish, R.id.user_name, "xiaoming");
		finish.findViewById(R.id.user_name).requestFocus();
		// Focusing the name field and then the password field makes the name lose focus. That runs
		// the server check for "xiaoming", an existing account.
		finish.findViewById(R.id.user_password).requestFocus();
		TestSupport.waitFor(() -> usernameTip.getVisibility() == View.VISIBLE);
		assertEquals("用户名已被注册", usernameTip.getText().toString());

		enter(finish, R.id.user_name, "xiaoli");
		// The code is the one the server recorded for FREE_PHONE when askCode requested it.
		enter(finish, R.id.verification_code, StubServer.lastCode(FREE_PHONE));
		enter(finish, R.id.user_password, "abcdef");
		finish.findViewById(R.id.btn_register).performClick();
		Intent login = next(finish);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// After starting the login screen the register screen finishes; the login screen opens
		// with the new user name filled in.
		TestSupport.waitFor(finish::isFinishing);

		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertEquals("xiaoli", ((EditText) loginActivity.findViewById(R.id.user_name)).getText().toString());
		assertEquals(FREE_PHONE, user("xiaoli").optString("mobile"));
	}

	@Test
	public void aCodeThatCannotBeSentIsToldOf() throws Exception {
		RegisterByPhoneActivity phone = openPhone(R.string.register);
		enter(phone, R.id.mobile_num, FREE_PHONE);
		phone.findViewById(R.id.btn_register).performClick();
		// the phone check has answered; the code's request then finds the network gone
		for (int i = 0; !phone.handler.hasMessages(127); i++) {
			assertTrue(i < 500);
			Thread.sleep(20);
		}
		TestSupport.serverDown();
		String text = phone.getString(R.string.server_error);
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serverErrorsShowAtTheirFields() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, FinishActivity.class);
		intent.putExtra("mobile", FREE_PHONE);
		// FinishActivity is opened directly with only the mobile extra. No code has been requested
		// for FREE_PHONE yet, so 1234 is refused.
		FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
		TextView usernameTip = (TextView) finish.findViewById(R.id.username_tip);
		View passwordTip = finish.findViewById(R.id.password_tip);
		View codeTip = finish.findViewById(R.id.code_tip);

		((CheckBox) finish.findViewById(R.id.regist_checkbox)).setChecked(false);
		// With the agreement box cleared, the click is refused with a toast at once, so no wait is
		// needed.
		finish.findViewById(R.id.btn_register).performClick();
		assertEquals(finish.getString(R.string.check_agree), ShadowToast.getTextOfLatestToast());
		((CheckBox) finish.findViewById(R.id.regist_checkbox)).setChecked(true);

		enter(finish, R.id.verification_code, "1234");
		enter(finish, R.id.user_name, "xiaoli");
		enter(finish, R.id.user_password, "abcdef");
		finish.findViewById(R.id.btn_register).performClick();
		TestSupport.waitFor(() -> codeTip.getVisibility() == View.VISIBLE);

		// a code comes by the resend link once the countdown is over
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		finish.findViewById(R.id.reacquire_layout).performClick();
		TestSupport.waitFor(() -> StubServer.lastCode(FREE_PHONE) != null);
		enter(finish, R.id.verification_code, StubServer.lastCode(FREE_PHONE));

		enter(finish, R.id.user_name, "xiaoming");
		finish.findViewById(R.id.btn_register).performClick();
		TestSupport.waitFor(() -> usernameTip.getVisibility() == View.VISIBLE);
		// With a valid code the server reports the taken name, and the code tip from the earlier
		// attempt is hidden again.
		assertEquals(finish.getString(R.string.username_exist), usernameTip.getText().toString());
		assertEquals(View.GONE, codeTip.getVisibility());

		enter(finish, R.id.user_name, "xiaoli");
		enter(finish, R.id.user_password, "");
		// An empty password shows the password tip and clears the name tip left from the previous
		// attempt.
		finish.findViewById(R.id.btn_register).performClick();
		TestSupport.waitFor(() -> passwordTip.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, usernameTip.getVisibility());
	}

	@Test
	public void offlineTheCheckShowsTheServerError() {
		TestSupport.serverDown();
		RegisterByPhoneActivity activity = openPhone(R.string.register);
		// Offline, the number check itself fails: the server-error toast shows and the progress
		// bar is hidden again.
		askCode(activity, FREE_PHONE, R.string.server_error);
		assertEquals(View.GONE, activity.progressBar.getVisibility());
	}
}
