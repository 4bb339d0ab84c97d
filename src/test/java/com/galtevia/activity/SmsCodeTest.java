/*
 * Checks that the registration screen (FinishActivity) and ResetPasswordActivity put a
 * verification code from an incoming SMS into their code field. Each test opens the screen with a
 * "mobile" extra and waits out the resend countdown so StubServer issues a code for that phone. It
 * then broadcasts a hand-built SMS carrying that code and reads the field. The registration screen
 * is also checked to drop its SMS_RECEIVED receiver once the code is filled or the screen is
 * destroyed.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galtevia.R;
import com.galtevia.TestSupport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StubServer;

/** The code screens: the resend link after the countdown, and the code taken from the SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeTest {

	@Before
	public void setUp() {
		// The server must be up before a screen opens, since resend asks it for a code and then
		// polls StubServer for that code.
		TestSupport.server();
	}

	/** A GSM SMS-DELIVER PDU (no SMSC, UCS-2 text), as the radio hands it on. */
	static byte[] pdu(String from, String text) {
		// The fields are written in PDU order, so the calls below must keep their sequence: sender
		// address, protocol and coding bytes, timestamp, then length and text.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0x04);
		// The address length counts digits, so it is taken before any padding nibble is added.
		out.write(from.length());
		out.write(0x81);
		// An odd digit count gets a trailing F so the digits pair up; "106900000000" has 12 digits
		// and is used as is.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair goes out nibble-swapped: "1069" is written as 0x01 then 0x96.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00);
		out.write(0x08);
		out.writeBytes(new byte[] {0x52, 0x10, 0x21, 0x01, 0x00, 0x00, 0x23});
		// UTF-16BE gives two bytes per character of these texts, and write keeps only the low
		// eight bits of the length, so the text must stay within 255 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}

	static void receiveSms(String from, String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The broadcast carries the PDUs under "pdus" as an Object array, one entry per message
		// part; here there is one part.
		sms.putExtra("pdus", new Object[] {pdu(from, text)});
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Idling the main looper runs the receiver before the caller reads the code field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** After the 60 s countdown the resend link sends a new code to the stand-in. */
	static String resend(Activity activity, String phone) {
		View layout = activity.findViewById(R.id.reacquire_layout);
		// While the countdown runs, the resend layout has no click listener, so a tap cannot ask
		// for a code early.
		assertFalse(layout.hasOnClickListeners());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reacquire_text).getVisibility());
		// The fake clock is moved the full 60 s; the countdown text then hides and the listener is
		// set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(View.GONE, activity.findViewById(R.id.reacquire_text).getVisibility());
		assertTrue(layout.hasOnClickListeners());
		layout.performClick();
		// The code reaches StubServer only after the screen's request completes, so the test polls
		// for it.
		TestSupport.waitFor(() -> StubServer.lastCode(phone) != null);
		return StubServer.lastCode(phone);
	}

	static Intent codeScreen(Class<? extends Activity> screen, String phone) {
		Context context = RuntimeEnvironment.getApplication();
		// The screens read the phone number from the "mobile" extra.
		return new Intent(context, screen).putExtra("mobile", phone);
	}

	@Test
	public void registerCodeFillsItselfIn() {
		FinishActivity activity = Robolectric.buildActivity(FinishActivity.class,
				codeScreen(FinishActivity.class, RegisterByPhoneActivityTest.FREE_PHONE)).setup().get();
		String code = resend(activity, RegisterByPhoneActivityTest.FREE_PHONE);
		EditText codeEdit = (EditText) activity.findViewById(R.id.verification_code);

		receiveSms("106900000000", "您的验证码是：" + code + "，请勿泄露。");
		// The sender and the wording around the code vary between tests; the field gets only the
		// digits.
		assertEquals(code, codeEdit.getText().toString());
		// once filled, the receiver is let go
		receiveSms("106900000000", "您的验证码是：" + (code.equals("1111") ? "2222" : "1111"));
		assertEquals(code, codeEdit.getText().toString());
	}

	@Test
	public void leavingTheRegisterScreenLetsTheReceiverGo() {
		ActivityController<FinishActivity> screen = Robolectric.buildActivity(FinishActivity.class,
				codeScreen(FinishActivity.class, RegisterByPhoneActivityTest.FREE_PHONE)).setup();
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// While the screen is up, exactly one receiver matches SMS_RECEIVED.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size());
		screen.get().findViewById(R.id.head_layout_showLeft).performClick();
		// The header's back button is tapped first, then the lifecycle is run down to destroy;
		// after that no receiver matches.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).isEmpty());
	}

	@Test
	public void resetCodeFillsItselfIn() {
		ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class,
				codeScreen(ResetPasswordActivity.class, "13800138000")).setup().get();
		String code = resend(activity, "13800138000");

		// A 14-digit sender and different wording still yield the code.
		receiveSms("10690000000001", "您申请重置密码的验证码为：" + code + "，请勿泄露。");
		assertEquals(code, ((EditText) activity.findViewById(R.id.verification_code)).getText().toString());
	}
}
