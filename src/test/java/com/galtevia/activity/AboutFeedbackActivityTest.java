/*
 * Robolectric tests of the about and feedback pages against StubServer. The first test checks that
 * the two entries start AboutActivity and FeedbackActivity, and that the about page's back button
 * finishes it. The second checks that empty feedback is refused with a toast while the page stays
 * open. It then checks that filled feedback shows a progress bar, finishes the page and is stored
 * by the server.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The left menu's about entry: the page leading to About and Feedback, and sending feedback. */
@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackActivityTest {

	@Before
	public void setUp() {
		// Each test gets fresh server data and a guest session.
		TestSupport.server();
	}

	@Test
	public void theEntriesOpenAboutAndFeedback() {
		AboutFeedbackActivity page = Robolectric.buildActivity(AboutFeedbackActivity.class).setup().get();
		assertEquals("关于与反馈", ((TextView) page.findViewById(R.id.head_text)).getText().toString());
		page.findViewById(R.id.about).performClick();
		// getNextStartedActivity takes the intent off the queue, so the next read returns the
		// feedback click's intent.
		Intent about = shadowOf(page).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		page.findViewById(R.id.feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// The about page is built from the intent the click really started.
		AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("优惠券  - Experience a fine life!",
				((TextView) aboutPage.findViewById(R.id.about_fbc)).getText().toString());
		aboutPage.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(aboutPage.isFinishing());
	}

	@Test
	public void feedbackIsSentAndStored() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.btn_commit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.write_advice)).setText("希望增加更多城市");
		((EditText) feedback.findViewById(R.id.contact_content)).setText("13800138000");
		feedback.findViewById(R.id.btn_commit).performClick();
		// The progress bar is checked right after the click, before the reply comes back from the
		// worker thread.
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.mfeedbackProgressBar).getVisibility());
		TestSupport.waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		JSONArray stored = StubServer.data().getJSONArray("feedback");
		// The newest stored entry is read, so the check does not depend on feedback already in the
		// data.
		JSONObject last = stored.getJSONObject(stored.length() - 1);
		assertEquals("希望增加更多城市", last.getString("content"));
		assertEquals("13800138000", last.getString("contact"));
	}
}
