/*
 * Registers by e-mail on RegisterActivity using the input helpers of RegisterByPhoneActivityTest.
 * A malformed address ("xiaoli") gets the field's error tip. A valid one starts the next screen
 * with the new user and stores the address on the server's account. With the server down, the
 * progress bar hides, the button's label comes back and the server-error toast shows.
 */
package com.galtevia.activity;

import static com.galtevia.activity.RegisterByPhoneActivityTest.enter;
import static com.galtevia.activity.RegisterByPhoneActivityTest.next;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering by e-mail: nothing opens this screen, but it works against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registersByEmail() {
		TestSupport.server();
		// setup() runs create, start and resume, so the views exist before any input.
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TextView emailTip = (TextView) activity.findViewById(R.id.email_tip);
		enter(activity, R.id.reg_username, "xiaoli");
		enter(activity, R.id.reg_email, "xiaoli");
		enter(activity, R.id.email_password, "abcdef");
		activity.findViewById(R.id.btn_register).performClick();
		TestSupport.waitFor(() -> emailTip.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.email_error), emailTip.getText().toString());

		enter(activity, R.id.reg_email, "xiaoli@example.com");
		activity.findViewById(R.id.btn_register).performClick();
		// next consumes the started intent; the new user travels in it as a Serializable extra
		// named "user".
		UserInfo user = (UserInfo) next(activity).getSerializableExtra("user");
		assertEquals("xiaoli", user.getUserName());
		// The stored account is looked up by user id on the server side, proving the address was
		// saved and not only validated.
		assertEquals("xiaoli@example.com", RegisterByPhoneActivityTest.user("xiaoli").optString("email"));
	}

	@Test
	public void offlineTheButtonComesBack() {
		TestSupport.serverDown();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		enter(activity, R.id.reg_username, "xiaoli");
		enter(activity, R.id.reg_email, "xiaoli@example.com");
		enter(activity, R.id.email_password, "abcdef");
		activity.findViewById(R.id.btn_register).performClick();
		// The progress bar hiding marks the request's end; by then the button reads its register
		// text again.
		TestSupport.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.register), activity.registerButton.getText().toString());
		assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
	}
}
