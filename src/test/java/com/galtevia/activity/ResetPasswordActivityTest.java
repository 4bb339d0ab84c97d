/*
 * Resets the password of the registered number 13800138000 through the phone screen's reset flow
 * and ResetPasswordActivity, then proves the change by logging in with the new password. It reuses
 * the phone test's helpers to request the code and pop each started intent. A wrong code and an
 * empty password are each shown at their own tip before the valid submission. Offline, the
 * completion request fails with the server-error toast and the button comes back.
 */
package com.galtevia.activity;

import static com.galtevia.activity.RegisterByPhoneActivityTest.askCode;
import static com.galtevia.activity.RegisterByPhoneActivityTest.enter;
import static com.galtevia.activity.RegisterByPhoneActivityTest.next;
import static com.galtevia.activity.RegisterByPhoneActivityTest.openPhone;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** Resetting the password from the login screen's forgot-password link. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

	@Test
	public void theNewPasswordLogsIn() {
		TestSupport.server();
		RegisterByPhoneActivity phone = openPhone(R.string.reset_password);
		// The unregistered number is refused with the not-registered tip; only a registered one
		// starts ResetPasswordActivity.
		askCode(phone, RegisterByPhoneActivityTest.FREE_PHONE, R.string.noreg_tip);
		Intent intent = askCode(phone, "13800138000", 0);
		assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
		String code = StubServer.lastCode("13800138000");
		// Entering whichever of 1111 and 2222 differs from the real code guarantees a mismatch: a
		// code of 1111 gets 2222, any other gets 1111.
		enter(reset, R.id.verification_code, code.equals("1111") ? "2222" : "1111");
		enter(reset, R.id.user_password, "654321");
		reset.findViewById(R.id.btn_complete).performClick();
		TestSupport.waitFor(() -> reset.findViewById(R.id.code_tip).getVisibility() == View.VISIBLE);
		enter(reset, R.id.verification_code, code);
		enter(reset, R.id.user_password, "");
		reset.findViewById(R.id.btn_complete).performClick();
		TestSupport.waitFor(() -> reset.findViewById(R.id.password_tip).getVisibility() == View.VISIBLE);

		enter(reset, R.id.user_password, "654321");
		reset.findViewById(R.id.btn_complete).performClick();
		Intent login = next(reset);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		// Logging in as xiaoming with 654321 works only if the reset stored it; the login screen
		// then finishes with result code 51.
		LoginActivityTest.logIn(loginActivity, "xiaoming", "654321");
		TestSupport.waitFor(loginActivity::isFinishing);
		assertEquals(51, shadowOf(loginActivity).getResultCode());
	}

	@Test
	public void offlineTheButtonComesBackWithTheServerError() {
		TestSupport.serverDown();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class);
		// Opened directly with the mobile extra, skipping the phone screen, whose own check would
		// already fail with the server down.
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				intent.putExtra("mobile", "13800138000")).setup().get();
		enter(reset, R.id.verification_code, "1111");
		enter(reset, R.id.user_password, "654321");
		reset.findViewById(R.id.btn_complete).performClick();
		TestSupport.waitFor(() -> reset.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, reset.progressBar.getVisibility());
		// Once the request has failed, the button's label returns to the reset text.
		assertEquals(reset.getString(R.string.reset_password), reset.completeButton.getText().toString());
	}
}
