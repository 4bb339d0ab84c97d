/*
 * Hosts CategoryFragment in TabHosting's main-screen pager. Once the categories load, a tap opens
 * DetailCategoryActivity with the category's id and its name in the language set in AppState, and
 * logs an EasyTracker event. When the server is down, both this tab's load and
 * GiftPromotionsFragment's (pager item 1) must end with their spinners gone. Leaving for the last
 * page and coming back should make both load again.
 */
package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.activity.DetailCategoryActivity;
import com.galtevia.common.AppState;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The categories tab, page 0 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	@After
	public void tearDown() {
		// The host opened by each test is closed, so the next test starts a fresh one.
		TabHosting.close();
	}

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void listsTheCategoriesAndATapOpensOneUnderItsNameInTheAppsLanguage() {
		CategoryFragment tab = TabHosting.host(CategoryFragment.class);
		TabHosting.assertLoading(tab.getView().findViewById(R.id.mProgress));
		ListView list = tab.listView;
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Five categories are listed once the adapter is set.
		assertEquals(5, list.getCount());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.mProgress).getVisibility());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(DetailCategoryActivity.class.getName(), opened.getComponent().getClassName());
		// Position 1 opens category id 2, titled with its Chinese name.
		assertEquals(2, opened.getIntExtra("id", 0));
		assertEquals("购物", opened.getStringExtra("title"));
		List<Map<String, String>> hits = EasyTracker.getInstance(tab.getActivity()).hits;
		// The last tracker hit has "Gategory" as its event category and the title as its label.
		assertEquals("Gategory", hits.get(hits.size() - 1).get("&ec"));
		assertEquals("购物", hits.get(hits.size() - 1).get("&el"));

		// With the language set to "en", the title extra takes the English name.
		AppState.INSTANCE.language = "en";
		list.performItemClick(list.getChildAt(0), 0, 0);
		opened = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(1, opened.getIntExtra("id", 0));
		assertEquals("Travel", opened.getStringExtra("title"));
	}

	@Test
	public void aFailedLoadStopsTheSpinnersAndTheFirstTwoTabsLoadWhenShownAgain() {
		CategoryFragment tab = TabHosting.host(CategoryFragment.class);
		// The gifts tab is item 1 of the pager's adapter, hosted with this tab.
		GiftPromotionsFragment gifts = (GiftPromotionsFragment) ((FragmentPagerAdapter) ((ViewPager) tab.getActivity()
				.findViewById(R.id.vp_list)).getAdapter()).getItem(1);
		TestSupport.serverDown();
		TabHosting.assertLoading(tab.getView().findViewById(R.id.mProgress));
		// A failed load still sets an adapter, with no rows, and hides the gifts spinner, so both
		// are the wait condition.
		TestSupport.waitFor(() -> tab.listView.getAdapter() != null
				&& gifts.getView().findViewById(R.id.giftProgress).getVisibility() == View.GONE);
		assertEquals(View.GONE, tab.getView().findViewById(R.id.mProgress).getVisibility());
		assertEquals(0, tab.listView.getCount());

		// the server is back: the user goes to the last tab and back to the first
		TestSupport.server();
		// Going to page 3 and back to page 0 reloads both the categories and the gifts, which then
		// hold 5 and 10 items.
		TabHosting.showPage(tab, 3);
		TabHosting.showPage(tab, 0);
		TestSupport.waitFor(() -> tab.listView.getCount() == 5 && gifts.items != null && gifts.items.size() == 10);
	}
}
