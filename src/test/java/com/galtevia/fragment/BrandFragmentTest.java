/*
 * Hosts BrandFragment in TabHosting's main-screen pager and checks the recommended grid in the
 * list header and the brand list indexed by letter. Tapping a letter tab scrolls to that letter's
 * first brand, and tapping a brand opens DetailBrandActivity with its id. Brand data is edited in
 * StubServer before a load to test names that start with no letter and brands no longer
 * recommended. A failed load should stop the spinner, and the tab should load again when shown
 * again. Each test closes the host afterwards.
 */
package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.activity.DetailBrandActivity;
import com.galtevia.common.AppState;
import com.galtevia.model.LabeledValue;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** The brands tab, page 2 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BrandFragmentTest {

	@After
	public void tearDown() {
		// The host opened by each test is closed, so the next test starts a fresh one.
		TabHosting.close();
	}

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static BrandFragment open() {
		// The spinner must be showing before the load ends; the adapter being set marks the end.
		BrandFragment tab = TabHosting.host(BrandFragment.class);
		TabHosting.assertLoading(tab.progressView);
		TestSupport.waitFor(() -> tab.brandListView.getAdapter() != null);
		return tab;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void showsTheRecommendedGridAndTheLetteredListWhoseTabsJumpAndWhoseBrandsOpen() {
		BrandFragment tab = open();
		assertEquals(View.GONE, tab.progressView.getVisibility());
		ViewGroup grid = (ViewGroup) tab.headerView.findViewById(R.id.linearlayout);
		ViewGroup secondRow = (ViewGroup) grid.getChildAt(1);
		// In each grid row a cell is a ViewGroup whose second child is the brand's name.
		assertEquals("安悦旅行", text(((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(1)));
		assertEquals("星河咖啡", text(((ViewGroup) secondRow.getChildAt(1)).getChildAt(1)));

		ListView list = tab.brandListView;
		// The list holds 14 brands after the header, so the first brand is at position 1.
		assertEquals(14, list.getCount() - list.getHeaderViewsCount());
		assertEquals("安悦旅行", ((LabeledValue) list.getItemAtPosition(1)).getUnit());

		// the letter D jumps to 东瀚免税, the fourth brand (Robolectric's TabHost keeps no tab
		// views, so the tab is chosen through the host as a tap on it does)
		TabHost tabs = (TabHost) tab.getView().findViewById(R.id.tabhost);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		tabs.setCurrentTabByTag("D");
		// The header is position 0, so the fourth brand sits at position 4 once the jump is done.
		TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 4);
		View row = list.getChildAt(0);
		// The jump target's row shows the letter index above the name and pinyin.
		assertEquals("D", text(row.findViewById(R.id.index)));
		assertEquals("东瀚免税/donghanmianshui", text(row.findViewById(R.id.brand_name)));

		row.findViewById(R.id.relative).performClick();
		Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(DetailBrandActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(4, opened.getIntExtra("id", 0));

		secondRow.getChildAt(1).performClick();
		// The second cell of the grid's second row opens brand 12.
		assertEquals(12, shadowOf(tab.getActivity()).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void aBrandWhoseNameStartsWithNoLetterComesFirstUnderTheHash() throws Exception {
		// The brand is added to the server data before the tab opens, so the first load includes
		// it.
		StubServer.data().getJSONArray("brands").put(new JSONObject()
				.put("id", 15).put("brand_name", "7天酒店").put("brand_py", "qitianjiudian"));
		BrandFragment tab = open();
		LabeledValue first = (LabeledValue) tab.brandListView.getItemAtPosition(1);
		assertEquals("7天酒店", first.getUnit());
		assertEquals("#", first.getHint());
		// brandMap gives each letter's first index among the brands: "#" at 0, then "A" at 1.
		assertEquals(0, tab.brandMap.get("#"));
		assertEquals(1, tab.brandMap.get("A"));
		// a Chinese name is indexed by the first letter of its pinyin: 珍宝首饰 under Z
		LabeledValue last = (LabeledValue) tab.brandListView.getItemAtPosition(15);
		assertEquals("珍宝首饰", last.getUnit());
		assertEquals("Z", last.getHint());
	}

	@Test
	public void aFailedLoadStopsTheSpinnerAndTheTabLoadsWhenShownAgain() throws Exception {
		BrandFragment tab = TabHosting.host(BrandFragment.class);
		// The server is taken down right after hosting; the spinner still shows, then the load
		// fails and the toast reports it.
		TestSupport.serverDown();
		TabHosting.assertLoading(tab.progressView);
		TestSupport.waitFor(() -> tab.progressView.getVisibility() == View.GONE);
		assertEquals(tab.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());

		TestSupport.server();
		// Going to page 0 and back to page 2 shows the tab again, which starts a new load.
		TabHosting.showPage(tab, 0);
		TabHosting.showPage(tab, 2);
		TestSupport.waitFor(() -> tab.brandListView.getAdapter() != null);
		assertEquals(View.GONE, tab.progressView.getVisibility());

		// no brand is recommended any more: a reload after a reconnect shows the spinner, and no
		// thread dies of touching it (on a phone that ends the app)
		JSONArray brands = StubServer.data().getJSONArray("brands");
		for (int i = 0; i < brands.length(); i++) {
			brands.getJSONObject(i).put("recom", false);
		}
		Throwable[] crash = new Throwable[1];
		// Any exception left uncaught on a worker thread is recorded here instead of ending the
		// run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		ThreadPoolExecutor workers = (ThreadPoolExecutor) AppState.INSTANCE.executor;
		try {
			TabHosting.reconnect();
			// The wait ends on a crash, or when the spinner shows and the executor has no running
			// or queued work, so the reload has run to the end.
			TestSupport.waitFor(() -> crash[0] != null || tab.progressView.getVisibility() == View.VISIBLE
					&& workers.getActiveCount() == 0 && workers.getQueue().isEmpty());
		} finally {
			// The default handler is reset even on failure, so later tests keep the usual
			// handling.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertNull(crash[0]);
	}
}
