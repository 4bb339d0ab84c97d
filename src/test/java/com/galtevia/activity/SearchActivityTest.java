/*
 * Checks both search screens against the server that setUp prepares. SearchHomeActivity is opened
 * with a search_key extra and SearchActivity with an ACTION_SEARCH intent. Both fill resultList,
 * load the next page once the list comes to rest at its end, and start again from page 1 when
 * newIntent delivers another ACTION_SEARCH. The static helpers unwrap the list's adapter, scroll
 * to the end, tap a row's left coupon, and read recent queries back from MySuggestionProvider
 * through a content URI. A last test checks the manifest metadata and the searchable XML that tie
 * the screens to that provider.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.contenProvider.MySuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.xmlpull.v1.XmlPullParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Search: from a category's search box (SearchHomeActivity with search_key) and from the system
 * search (ACTION_SEARCH to SearchActivity), page by page, with each query kept as a suggestion.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The coupon rows shown (the list's adapter without its header and "loading more" footer). */
	static int rows(ListView list) {
		// -1 means no adapter yet, which keeps a wait such as rows(list) == 5 false until the
		// first page arrives.
		return adapter(list) == null ? -1 : adapter(list).getCount();
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Header and footer views wrap the adapter in HeaderViewListAdapter, whose count includes
		// them; unwrapping keeps counts and positions to the coupon rows alone.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Scrolls to the end of the list and lets it come to rest, which asks for the next page. */
	static void scrollToEnd(ListView list) {
		// list.getCount() counts the header and footer too, so this selects the last position. The
		// new position is laid out later, so the test waits until that row is visible and then
		// reports state 0 (SCROLL_STATE_IDLE) to the screen's scroll listener by hand.
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
	}

	/** Taps the left coupon of a row and returns the coupon id the product page was opened with. */
	static int openLeft(Activity activity, ListView list, int row) {
		// The row view is built fresh from the adapter instead of being taken from the list, so a
		// row such as 5 can be tapped even when it isn't on screen.
		adapter(list).getView(row, null, list).findViewById(R.id.left_layout).performClick();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		// -1 is returned when the id extra is missing, which matches no coupon id in these tests.
		return shop.getIntExtra("id", -1);
	}

	/** The recent queries the suggestion provider gives for the typed text, as the search dialog asks. */
	static List<String> suggestions(String typed) {
		// The selection " ?" carries the typed text as its one argument. In the tests, an empty
		// string returns every stored query, while "首" returns only the matching one.
		Uri uri = Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		List<String> found = new ArrayList<String>();
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, " ?",
				new String[] { typed }, null);
		while (cursor.moveToNext()) {
			// SUGGEST_COLUMN_QUERY holds the query text stored for each suggestion.
			found.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
		}
		cursor.close();
		return found;
	}

	static Intent search(String query) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	@Test
	public void theCategorySearchBoxKeyFindsCouponsPageByPage() {
		Context context = RuntimeEnvironment.getApplication();
		// Only search_key is passed here; no ACTION_SEARCH is involved.
		Intent intent = new Intent(context, SearchHomeActivity.class).putExtra("search_key", "东京");
		ActivityController<SearchHomeActivity> controller = Robolectric.buildActivity(SearchHomeActivity.class, intent).setup();
		SearchHomeActivity page = controller.get();
		assertEquals("搜索", ((TextView) page.findViewById(R.id.head_text)).getText().toString());
		ListView list = page.resultList;
		// The first page gives 5 rows, and each row pairs two coupons, left and right, as the
		// first row's assertions show.
		TestSupport.waitFor(() -> rows(list) == 5);
		assertEquals(View.GONE, page.progressImage.getVisibility());
		View first = adapter(list).getView(0, null, list);
		assertEquals("东京自由行套票立减300元", text(first, R.id.left_brand_name));
		assertEquals("安悦旅行", text(first, R.id.left_brandname));
		assertEquals("东京一日游八折券", text(first, R.id.right_brand_name));

		scrollToEnd(list);
		TestSupport.waitFor(() -> rows(list) == 6);
		// pageIndex counts from 1 and becomes 2 once the second page has added a sixth row.
		assertEquals(2, page.pageIndex);
		// Row 5 is the first row of the second page, and its left coupon is 111.
		assertEquals(111, openLeft(page, list, 5));

		// a search from its own search button's dialog starts again from page 1
		controller.newIntent(search("首尔"));
		// The 3 new rows replace the six old ones, so the earlier pages are cleared rather than
		// kept.
		TestSupport.waitFor(() -> rows(list) == 3);
		assertEquals(1, page.pageIndex);

		// The header's left button closes the screen.
		page.findViewById(R.id.head_layout_showLeft).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theSystemSearchFindsCouponsAndKeepsEachQueryAsASuggestion() {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
				search("东京")).setup();
		SearchActivity page = controller.get();
		ListView list = page.resultList;
		TestSupport.waitFor(() -> rows(list) == 5);
		// 101 is the left coupon of the first row.
		assertEquals(101, openLeft(page, list, 0));
		// The query is stored as a suggestion asynchronously, so the test waits until typing "东"
		// finds it.
		TestSupport.waitFor(() -> suggestions("东").contains("东京"));

		// a second page, then a new query from the search dialog: it starts again from page 1
		scrollToEnd(list);
		TestSupport.waitFor(() -> rows(list) == 6);
		controller.newIntent(search("首尔"));
		// Both the count and the first row's title must match the new query's results.
		TestSupport.waitFor(() -> rows(list) == 3 && "明洞免税店满减券".equals(text(adapter(list).getView(0, null, list),
				R.id.left_brand_name)));
		// SearchActivity keeps its counter in page, while SearchHomeActivity keeps it in
		// pageIndex.
		assertEquals(1, page.page);
		// Both distinct queries must be stored before the empty text lists two suggestions.
		TestSupport.waitFor(() -> suggestions("").size() == 2);
		assertEquals("[首尔]", suggestions("首").toString());

		// nothing found
		controller.newIntent(search("不存在的优惠"));
		// An empty result shows hintLayout, and the test only waits for it to become visible.
		TestSupport.waitFor(() -> page.hintLayout.getVisibility() == View.VISIBLE);
	}

	@Test
	public void theSearchScreensAndTheMainScreenUseTheSearchableConfigurationWithTheProvider() throws Exception {
		PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
		String app = RuntimeEnvironment.getApplication().getPackageName();
		// The application's default_searchable sends system search to SearchActivity and is
		// written relative to the package.
		assertEquals(".activity.SearchActivity", manager.getApplicationInfo(app, PackageManager.GET_META_DATA).metaData
				.getString("android.app.default_searchable"));
		// Both search screens declare the same searchable resource.
		for (Class<?> screen : new Class<?>[] { SearchActivity.class, SearchHomeActivity.class }) {
			assertEquals(R.xml.searchable, manager.getActivityInfo(new ComponentName(app, screen.getName()),
					PackageManager.GET_META_DATA).metaData.getInt("android.app.searchable"));
		}
		XmlResourceParser searchable = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.searchable);
		while (searchable.next() != XmlPullParser.START_TAG) {
		}
		// The attribute is read by namespace URI and local name. It must equal the provider's
		// AUTHORITY, and the package manager must resolve that authority to MySuggestionProvider,
		// so the dialog's suggestion queries reach it.
		String authority = searchable.getAttributeValue("http://schemas.android.com/apk/res/android", "searchSuggestAuthority");
		assertEquals(MySuggestionProvider.AUTHORITY, authority);
		assertEquals(MySuggestionProvider.class.getName(), manager.resolveContentProvider(authority, 0).name);
	}
}
