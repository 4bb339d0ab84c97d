/*
 * Robolectric tests of the followed-brands list. With a session, ten rows load first; the footer
 * then offers and loads a second page, bringing the list to eleven rows. A row opens the brand
 * page for a result, unfollowing there is checked, and on return the list drops that brand.
 * Without a session the activity finishes and opens login.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The followed brands, opened from my space. */
@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static AttentionActivity open() {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(AttentionActivity.class, new Intent(context, AttentionActivity.class)).setup().get();
	}

	static int rows(AttentionActivity activity) {
		// Returns -1 until the adapter exists, so "not loaded yet" differs from an empty list.
		return activity.adapter == null ? -1 : activity.adapter.getCount();
	}

	@Test
	public void followedBrandsComePageByPageAndOneUnfollowedThereLeavesTheList() throws Exception {
		MoreCommentActivityTest.logIn();
		AttentionActivity activity = open();
		TestSupport.waitFor(() -> rows(activity) == 10);
		assertEquals("我的关注", DetailBrandActivityTest.text(activity.getWindow().getDecorView(), R.id.head_text));
		ListView list = activity.listView;
		assertEquals("安悦旅行", DetailBrandActivityTest.text(list.getChildAt(0), R.id.attention_name));
		assertEquals("anyuelvxing", DetailBrandActivityTest.text(list.getChildAt(0), R.id.attention_py));
		assertEquals("11", DetailBrandActivityTest.text(list.getChildAt(0), R.id.attention_count));

		// at the end the footer asks to let go, and letting go loads the next page
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 1);
		assertEquals("松开加载更多", DetailBrandActivityTest.text(activity.footerView, R.id.hint));
		// State 0 is OnScrollListener.SCROLL_STATE_IDLE; calling the listener directly plays the
		// finger leaving the list.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		TestSupport.waitFor(() -> rows(activity) == 11);
		assertEquals(2, activity.page);

		// The first row opens DetailBrandActivity for a result, with request code 0 and extra id
		// 1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, request.requestCode);
		assertEquals(DetailBrandActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(1, request.intent.getIntExtra("id", -1));

		DetailBrandActivity brand = Robolectric.buildActivity(DetailBrandActivity.class, request.intent).setup().get();
		// The button reads as followed only once the brand page's own request has answered.
		TestSupport.waitFor(() -> "取消关注".equals(brand.addButton.getText().toString()));
		brand.addButton.performClick();
		TestSupport.waitFor(() -> "+ 关注".equals(brand.addButton.getText().toString()));
		assertFalse(DetailBrandActivityTest.holds(DetailBrandActivityTest.follows(1), 1));
		brand.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(brand.isFinishing());

		// Hands the brand page's result back as the system would. The list then holds ten rows and
		// a different first brand, so the unfollowed one was removed.
		shadowOf(activity).receiveResult(request.intent, shadowOf(brand).getResultCode(), shadowOf(brand).getResultIntent());
		assertEquals(10, rows(activity));
		assertEquals("百味坊", DetailBrandActivityTest.text(activity.adapter.getView(0, null, list), R.id.attention_name));
	}

	@Test
	public void withoutASessionTheListOpensLogin() {
		AttentionActivity activity = open();
		// setUp left the session as a guest, so the list finishes itself and opens login.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
