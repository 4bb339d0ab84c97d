/*
 * Tests MainActivity, started and closed through MainScreen. The tab strip has four titled tabs
 * over a pager, and a rightward drag opens the sliding menu only while the first page shows. The
 * menu button slides the menu fully open, and StartTimeService runs from start to close. The event
 * pop-up opens its coupon and obeys its do-not-show-again box across a restart. Losing the network
 * shows a banner, and getting it back reloads the pages. Back must be pressed twice within a
 * window to exit, and search goes to the platform's SearchManager, which the SearchRequests shadow
 * records.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.galtevia.MainScreen;
import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.fragment.CategoryFragment;
import com.galtevia.service.StartTimeService;

import java.time.Duration;

import backend.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the sliding menu over the tab strip and pages, the event pop-up, the network, back, search. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Closing after each test stops the screen's service, so the next test starts its own
		// screen; closing here also follows tests that already closed.
		MainScreen.close();
	}

	/** A finger dragged 200 px to the right across the middle of the view. */
	private static void dragRight(View view) {
		// All three events share one down time; the moves come 10 ms apart and step 100 px each,
		// from x 50 to 250.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
		// No up event is sent, so the scroll is read while the finger is still down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, y, 0));
	}

	@Test
	public void tabsOverFourPagesAndTheMenuSwipesOpenOnlyOnTheFirst() {
		MainActivity main = MainScreen.start();
		// The tab buttons sit in the first child of the scrollable tab view.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.scrollabletabview)).getChildAt(0);
		String[] titles = { "分类", "礼品", "品牌", "目的地" };
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((Button) tabs.getChildAt(i)).getText().toString());
		}
		assertTrue(tabs.getChildAt(0).isSelected());
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_list);
		assertTrue(MainActivity.centerFragment.getPagerAdapter().getItem(0) instanceof CategoryFragment);

		View content = main.findViewById(R.id.center_frame);
		tabs.getChildAt(1).performClick();
		TestSupport.waitFor(() -> pager.getCurrentItem() == 1 && tabs.getChildAt(1).isSelected());
		dragRight(main.slidingMenu);
		// On page 1 the drag leaves the content unscrolled, meaning the menu stays shut.
		assertEquals(0, content.getScrollX());

		tabs.getChildAt(0).performClick();
		TestSupport.waitFor(() -> pager.getCurrentItem() == 0 && tabs.getChildAt(0).isSelected());
		dragRight(main.slidingMenu);
		// A negative scroll shifts the content right, which uncovers the left menu.
		assertTrue(content.getScrollX() < 0);
	}

	@Test
	public void menuButtonOpensTheLeftMenuAndTheTimerRunsWhileTheScreenDoes() {
		MainActivity main = MainScreen.start();
		assertTrue(startedServices().contains(StartTimeService.class.getName()));
		View content = main.findViewById(R.id.center_frame);
		View menu = main.findViewById(R.id.left_frame);
		// Example: with lastWidth 720 the menu is 720 * 5 / 9 = 400 px wide.
		assertEquals(AppState.INSTANCE.lastWidth * 5 / 9, menu.getWidth());
		main.findViewById(R.id.head_layout_showLeft).performClick();
		// the menu slides in over half a second of frames
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View window = main.getWindow().getDecorView();
		// Drawing the window runs the scroll-driven drawing, so the content's final offset is
		// applied before it is read.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		// Fully open: the content is shifted by exactly the menu's width.
		assertEquals(-menu.getWidth(), content.getScrollX());

		MainScreen.close();
		// Closing the screen stops the timer service it started.
		assertEquals(StartTimeService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Drains the queue of started services into a space-separated string of class names, so a
	 * contains check finds any one of them.
	 */
	private String startedServices() {
		StringBuilder names = new StringBuilder();
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			names.append(service.getComponent().getClassName()).append(' ');
		}
		return names.toString();
	}

	@Test
	public void eventPopUpOpensItsCouponAndCanBeToldNotToShowAgain() {
		MainScreen.start();
		// The pop-up only appears after the screen's data has loaded, so the test waits for it to
		// be showing.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog event = ShadowDialog.getLatestDialog();
		event.findViewById(R.id.event_checkbox).performClick();
		// The box is saved as soon as it is ticked, before the pop-up closes.
		assertTrue(app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE)
				.getBoolean("isNotpromptEvent", false));
		event.findViewById(R.id.start_btn).performClick();
		Intent coupon = shadowOf(app).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals(101, coupon.getIntExtra("id", 0));
		assertFalse(event.isShowing());

		MainScreen.close();
		MainActivity again = MainScreen.start();
		// dataModel being set marks the point where the restarted screen would decide on the
		// pop-up.
		TestSupport.waitFor(() -> again.dataModel != null);
		// The latest dialog is still the old one, so the restart opened no new pop-up.
		assertSame(event, ShadowDialog.getLatestDialog());
	}

	@Test
	public void offlineBannerShowsAndThePagesReloadWhenTheNetworkComesBack() throws Exception {
		MainActivity main = MainScreen.start();
		ListView categories = (ListView) main.findViewById(R.id.catagorylist_view);
		// Five categories load at first.
		TestSupport.waitFor(() -> categories.getCount() == 5);
		View banner = main.findViewById(R.id.network_waring);
		assertEquals(View.GONE, banner.getVisibility());
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, the broadcast and an idle main looper let the screen's receiver
		// run and show the banner.
		shadowOf(manager).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());

		// A sixth category is added while offline, so a count of six afterwards proves the list
		// was fetched again when the network came back.
		StubServer.data().getJSONArray("categories").put(new JSONObject().put("id", 6)
				.put("cate_name", "亲子").put("cate_py", "Family"));
		shadowOf(manager).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
		TestSupport.waitFor(() -> categories.getCount() == 6);
	}

	@Test
	@Config(shadows = SearchRequests.class)
	public void eachFirstBackWarnsAndSearchOpensTheSystemSearch() {
		MainActivity main = MainScreen.start();
		// The key event goes straight to onKeyDown.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The flag clears once the double-press window has passed.
		TestSupport.waitFor(() -> !MainActivity.backPressed);
		// after the window has passed, a press warns again and opens a new window
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		TestSupport.waitFor(() -> !MainActivity.backPressed);
		assertFalse(main.isFinishing());

		main.findViewById(R.id.search_btn).performClick();
		// The shadow recorded the screen as the searching activity.
		assertEquals(main.getComponentName(), SearchRequests.from);
		// The search hands over the app data the screen put under search_txt.
		assertEquals("text", SearchRequests.appData.getString("search_txt"));
	}

	/** The platform's search: records who asked for it (its dialog is the platform's own). */
	@Implements(SearchManager.class)
	public static class SearchRequests extends ShadowSearchManager {
		/**
		 * Set by the shadow's startSearch and read by the test.
		 */
		static ComponentName from;
		static Bundle appData;

		/**
		 * Replaces the platform call: it stores the launching component and the app data and shows
		 * nothing.
		 */
		@Implementation
		protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
				Bundle appSearchData, boolean globalSearch) {
			from = launchActivity;
			appData = appSearchData;
		}
	}
}
