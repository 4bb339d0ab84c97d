/*
 * Checks that each of the four main-screen tabs stays idle when there is no network. setUp clears
 * the active network before any tab is hosted. check hosts one tab, expects the network_invalid
 * toast, a hidden progress view and a list with no adapter, then closes the host so the next tab
 * starts fresh.
 */
package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each of the four tabs checks the network before it loads. */
@RunWith(RobolectricTestRunner.class)
public class TabsOfflineTest {

	@After
	public void tearDown() {
		TabHosting.close();
	}

	@Before
	public void setUp() {
		TestSupport.server();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, each tab sees itself as offline from its first load.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	@Test
	public void offlineEveryTabWarnsAndLoadsNothing() {
		check(CategoryFragment.class, R.id.mProgress, R.id.catagorylist_view);
		check(GiftPromotionsFragment.class, R.id.giftProgress, R.id.giftpromotions_listview);
		check(BrandFragment.class, R.id.brand_Progress, R.id.brand_list_view);
		check(DestinationsFragment.class, R.id.foreign_Progress, R.id.foreign_list_view);
	}

	private static void check(Class<? extends Fragment> page, int progress, int list) {
		// The toast record is reset so that the latest toast must come from this tab and not from
		// the one before it.
		ShadowToast.reset();
		Fragment tab = TabHosting.host(page);
		assertEquals(tab.getString(R.string.network_invalid), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, tab.getView().findViewById(progress).getVisibility());
		assertNull(((ListView) tab.getView().findViewById(list)).getAdapter());
		// Each host creates a new latch and screen, so each one is closed here; tearDown closes
		// once more after the last tab.
		TabHosting.close();
	}
}
