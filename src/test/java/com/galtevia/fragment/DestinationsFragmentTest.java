/*
 * Drives the destinations tab through TabHosting against the server that TestSupport.server() sets
 * up. Each test hosts the tab and checks the loading animation, which also releases the held
 * worker threads, then waits for the first page and scrolls to load more. One test covers paging,
 * an empty third page, and a tap that opens the city detail with a name that follows the language.
 * The other covers a failed page load and a reconnect. tearDown must call TabHosting.close so the
 * latch opens and the screen closes.
 */
package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.activity.DetailDestinationsActivity;
import com.galtevia.common.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The destinations tab, page 3 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DestinationsFragmentTest {

	@After
	public void tearDown() {
		TabHosting.close();
	}

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void pagesThroughTheCitiesAndATapOpensOne() {
		DestinationsFragment tab = TabHosting.host(DestinationsFragment.class);
		// assertLoading has to run before any wait, because it counts down the latch that holds
		// the app's worker threads; until then no load can finish and hide the progress view.
		TabHosting.assertLoading(tab.getView().findViewById(R.id.foreign_Progress));
		ListView list = tab.listView;
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(10, tab.items.size());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.foreign_Progress).getVisibility());

		TabHosting.scrollToEnd(list);
		// Waiting on both the page counter and a footer count of zero means the size check runs
		// only after the second load's rows are in.
		TestSupport.waitFor(() -> tab.page == 2 && list.getFooterViewsCount() == 0);
		assertEquals(12, tab.items.size());
		// the third page is empty: the list stays as it is and no page is skipped
		TabHosting.scrollToEnd(list);
		TestSupport.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, tab.items.size());
		assertEquals(2, tab.page);

		// The list is scrolled back to the top and laid out again, so getChildAt(0) is the row at
		// position 0 and not whichever row happens to be on screen.
		list.setSelection(0);
		TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0);
		View first = list.getChildAt(0);
		assertEquals("东京", ((TextView) first.findViewById(R.id.city_name)).getText().toString());
		first.findViewById(R.id.city_layout).performClick();
		Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(DetailDestinationsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1001", opened.getStringExtra("id"));
		assertEquals("东京", opened.getStringExtra("cityname"));

		// The same tap now sends "dongjing" instead of "东京", because the cityname extra follows
		// AppState.INSTANCE.language.
		AppState.INSTANCE.language = "en";
		first.findViewById(R.id.city_layout).performClick();
		assertEquals("dongjing", shadowOf(tab.getActivity()).getNextStartedActivity().getStringExtra("cityname"));
	}

	@Test
	public void aFailedPageLeavesPagingOpenAndAReconnectReloadsFromTheFirstPage() {
		DestinationsFragment tab = TabHosting.host(DestinationsFragment.class);
		TabHosting.assertLoading(tab.getView().findViewById(R.id.foreign_Progress));
		ListView list = tab.listView;
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// With the server down, the second page fails: hasMore stays true and items stay at 10, so
		// the next scroll can still load page 2.
		TestSupport.serverDown();
		TabHosting.scrollToEnd(list);
		TestSupport.waitFor(() -> tab.hasMore && list.getFooterViewsCount() == 0);
		assertEquals(10, tab.items.size());

		TestSupport.server();
		TabHosting.scrollToEnd(list);
		TestSupport.waitFor(() -> tab.page == 2 && list.getFooterViewsCount() == 0);
		assertEquals(12, tab.items.size());

		// The reconnect broadcast makes the tab reload from page 1, so items drop from 12 back to
		// 10 and page returns to 1.
		TabHosting.reconnect();
		TestSupport.waitFor(() -> tab.items.size() == 10);
		assertEquals(1, tab.page);
	}
}
