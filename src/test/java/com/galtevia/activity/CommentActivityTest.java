/*
 * Tests the comment-writing screen exactly as the comment list launches it. The test clicks
 * comment_layout, takes the recorded for-result intent, and builds CommentActivity from it, so
 * codeId comes from the list. MoreCommentActivityTest supplies the login, list opening, row
 * reading and scrolling helpers, and TestSupport.server starts the backend before each test. The
 * first test posts a comment, reads it back from StubServer data, then hands result 51 to the list
 * and checks the reload and paging. The second sets only the logged-in flag and expects a redirect
 * to login.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** Writing a comment, opened from the comment list (request 50) as the product page does. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static CommentActivity openFrom(MoreCommentActivity list) {
		list.findViewById(R.id.comment_layout).performClick();
		// This consumes the recorded request. Checking code 50 and the target class ties the test
		// to how the list actually starts the screen.
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(50, request.requestCode);
		assertEquals(CommentActivity.class.getName(), request.intent.getComponent().getClassName());
		// Building from the list's own intent keeps its extras, such as the product id, identical
		// to a real launch.
		return Robolectric.buildActivity(CommentActivity.class, request.intent).setup().get();
	}

	/**
	 * Only types and clicks, with no waiting; callers wait for any asynchronous effect themselves.
	 */
	static void send(CommentActivity activity, String text) {
		((EditText) activity.findViewById(R.id.comment_txt)).setText(text);
		activity.findViewById(R.id.btn_comment).performClick();
	}

	@Test
	public void aPostedCommentIsStoredAndShownFirstInTheList() throws Exception {
		MoreCommentActivityTest.logIn();
		MoreCommentActivity list = MoreCommentActivityTest.open(101);
		TestSupport.waitFor(() -> MoreCommentActivityTest.rows(list) == 10);
		CommentActivity activity = openFrom(list);
		assertEquals(101, activity.codeId);

		// An empty text is refused before any request: a toast appears, the button keeps its
		// label, the spinner stays hidden, and the screen stays open.
		send(activity, "");
		assertEquals(activity.getString(R.string.is_null), ShadowToast.getTextOfLatestToast());
		assertEquals("评论", ((Button) activity.findViewById(R.id.btn_comment)).getText().toString());
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		assertFalse(activity.isFinishing());

		send(activity, "酒店很棒，下次再来");
		// Posting is asynchronous, so the test waits for finish before reading the result code or
		// the server data.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals(51, shadowOf(activity).getResultCode());
		JSONArray comments = StubServer.data().getJSONArray("comments");
		// The new comment is appended at the end of the server's array. mid 1 is the user that
		// logIn signs in.
		JSONObject stored = comments.getJSONObject(comments.length() - 1);
		assertEquals("酒店很棒，下次再来", stored.getString("content"));
		assertEquals(1, stored.getInt("mid"));
		assertEquals(101, stored.getInt("codeid"));

		// receiveResult delivers code 51 to the list as if CommentActivity had returned it. The
		// list then reloads, with the new comment first as floor 14F.
		shadowOf(list).receiveResult(new Intent(list, CommentActivity.class), 51, null);
		TestSupport.waitFor(() -> "14F".equals(MoreCommentActivityTest.text(list.listView.getChildAt(0), R.id.floor)));
		assertEquals("酒店很棒，下次再来", MoreCommentActivityTest.text(list.listView.getChildAt(0), R.id.content));
		assertEquals("小明", MoreCommentActivityTest.text(list.listView.getChildAt(0), R.id.userName));
		// the next page after the reload is page 2, not page 1 again
		MoreCommentActivityTest.scrollToEnd(list);
		TestSupport.waitFor(() -> MoreCommentActivityTest.rows(list) == 14);
		// On leaving, the list reports the total of 14 comments to its caller in commentInt.
		assertEquals(14, MoreCommentActivityTest.back(list).getIntExtra("commentInt", -1));
	}

	@Test
	public void withoutASessionTheCommentOpensLoginAndStays() {
		// Only the flag is set, with no session from logIn, so the server refuses the post.
		AppState.INSTANCE.isLoggedIn = true;
		MoreCommentActivity list = MoreCommentActivityTest.open(103);
		CommentActivity activity = openFrom(list);
		send(activity, "不错");
		// The spinner hiding marks that the refused request has returned.
		TestSupport.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("评论", ((Button) activity.findViewById(R.id.btn_comment)).getText().toString());
		assertFalse(activity.isFinishing());
	}
}
