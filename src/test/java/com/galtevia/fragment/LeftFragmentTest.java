/*
 * Tests the main screen's left menu against the test server. Guests see login and register,
 * members see their name and their own entries, and a merchant also gets the scanner. logIn
 * replays the login request and stores the token, merchant flag and login state; it must run
 * before start(), because the menu is built when MainScreen starts. Further tests cover clearing
 * the cache with its shown size, filtering share targets, checking for updates, and logging out
 * successfully and unsuccessfully. Started screens are read from the application's shadow, except
 * login, which is started for a result from the activity.
 */
package com.galtevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galtevia.MainScreen;
import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.activity.AboutFeedbackActivity;
import com.galtevia.activity.LoginActivity;
import com.galtevia.activity.MainActivity;
import com.galtevia.activity.MyorderActivity;
import com.galtevia.activity.MySpaceActivity;
import com.galtevia.activity.RegisterByPhoneActivity;
import com.galtevia.activity.ScanActivity;
import com.galtevia.activity.UpdateActivity;
import com.galtevia.activity.VipTicketActivity;
import com.galtevia.common.AppState;
import com.galtevia.contenProvider.MySuggestionProvider;
import com.galtevia.model.LoginUser;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;
import com.galtevia.service.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import backend.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The left menu: guest or member entries, the member's name, each entry, cache, share, update, log out. */
@RunWith(RobolectricTestRunner.class)
public class LeftFragmentTest {
	/**
	 * The application whose preferences, content provider and started activities the tests read
	 * and write.
	 */
	private Application app;
	/**
	 * Set only by start(), so shown and open work only after start() has run.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// the start-up event has been seen before
		app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean("isNotpromptEvent", true).commit();
	}

	@After
	public void tearDown() {
		MainScreen.close();
	}

	/** Logs in as LoginActivity does: the session, the saved token and merchant flag, the login state. */
	private void logIn(String user, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginid", user);
		params.put("token", password);
		// HttpClient keeps the session this call opens, so the screen's later requests run as this
		// user.
		LoginUser login = ResponseParser.parseUserLogin(HttpClient.post("https://api.service.example/user/login", params));
		boolean shop = login.isShop();
		app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE).edit()
				.putString("token", login.getToken()).putBoolean("isshop", shop).commit();
		AppState.saveLoginState(app, true);
		AppState.INSTANCE.isLoggedIn = true;
		AppState.INSTANCE.isShop = shop;
	}

	private void start() {
		main = MainScreen.start();
	}

	private boolean shown(int id) {
		// Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden.
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the entry and returns the screen it opened. */
	private Intent open(int id) {
		main.findViewById(id).performClick();
		// Reading from the application's shadow finds screens started through any context. It
		// returns null if the tap started nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void guestEntriesOpenTheirScreens() {
		start();
		assertTrue(shown(R.id.login) && shown(R.id.register));
		assertFalse(shown(R.id.my_space) || shown(R.id.logout) || shown(R.id.scan_layout));

		main.findViewById(R.id.login).performClick();
		// Login is started for a result, so it is read from the activity's shadow and not through
		// open().
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertOpens(LoginActivity.class, login);
		Intent register = open(R.id.register);
		assertOpens(RegisterByPhoneActivity.class, register);
		// The register screen is reused with a "title" extra, here "注册".
		assertEquals("注册", register.getStringExtra("title"));
		assertOpens(AboutFeedbackActivity.class, open(R.id.about));
	}

	@Test
	public void memberSeesTheirNameAndEntries() throws Exception {
		logIn("xiaoming", "123456");
		start();
		TextView name = (TextView) main.findViewById(R.id.mine_name);
		// The name arrives from the server after start, so the test waits for it instead of
		// reading it at once.
		TestSupport.waitFor(() -> "小明".equals(name.getText().toString()));
		// xiaoming is not a merchant, so the scan entry stays hidden even when logged in.
		assertFalse(shown(R.id.login) || shown(R.id.register) || shown(R.id.scan_layout));
		assertOpens(MySpaceActivity.class, open(R.id.my_space));
		assertOpens(VipTicketActivity.class, open(R.id.promo_code));
		assertOpens(MyorderActivity.class, open(R.id.myorder));
		assertTrue(shown(R.id.logout));
	}

	@Test
	public void merchantAlsoGetsTheScanner() throws Exception {
		logIn("ginza", "shop123");
		start();
		// The merchant account sees both the member entries and the scanner.
		assertTrue(shown(R.id.my_space) && shown(R.id.scan_layout));
		assertOpens(ScanActivity.class, open(R.id.scan_layout));
	}

	@Test
	public void clearCacheShowsItsSizeAndEmptiesTheCacheAndTheSearchHistory() throws Exception {
		File cache = BitmapCache.getImageDir(app);
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "face-1.png"))) {
			// 3 * 1024 = 3072 bytes, which the dialog reports as "3k".
			out.write(new byte[3 * 1024]);
		}
		new SearchRecentSuggestions(app, MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE)
				.saveRecentQuery("东京", null);
		// saveRecentQuery writes off the calling thread, so the test waits until the provider
		// holds one row before the screen starts.
		TestSupport.waitFor(() -> history() == 1);
		start();

		main.findViewById(R.id.clear_cach).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("缓存大小：3k", ((TextView) dialog.findViewById(R.id.cachcontent)).getText().toString());
		// Confirming closes the dialog, empties the image cache folder and clears the search
		// history, which drops to 0 rows.
		dialog.findViewById(R.id.save).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, cache.listFiles().length);
		assertEquals(0, history());
	}

	private int history() {
		Cursor cursor = app.getContentResolver().query(
				Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void shareSendsTheAppsTextToTheChosenApp() {
		// Two apps can take the share. The grid below shows only one of them, and it is the chat
		// app, so the Bluetooth launcher is left out of the dialog.
		offerShare("com.example.chat", "ChatActivity");
		offerShare("com.android.bluetooth", "BluetoothOppLauncherActivity");
		start();
		main.findViewById(R.id.share).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView targets = (GridView) dialog.findViewById(R.id.shareGridView);
		assertEquals(1, targets.getAdapter().getCount());
		// A null view is enough; only the position 0 picks the target.
		targets.performItemClick(null, 0, 0);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.chat", "ChatActivity"), sent.getComponent());
		assertEquals(app.getString(R.string.share_content), sent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(dialog.isShowing());
	}

	private void offerShare(String packageName, String className) {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = packageName;
		target.activityInfo.name = className;
		target.activityInfo.applicationInfo = new ApplicationInfo();
		target.activityInfo.applicationInfo.packageName = packageName;
		target.activityInfo.exported = true;
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(packageName, className));
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, className), filter);
	}

	@Test
	public void checkForUpdateOpensTheUpdatePageOrSaysThereIsNone() throws Exception {
		start();
		main.findViewById(R.id.update).performClick();
		// A one-slot array lets the lambda keep the intent it polled; getNextStartedActivity
		// consumes each intent, so the one that ended the wait would otherwise be lost.
		Intent[] page = new Intent[1];
		TestSupport.waitFor(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertOpens(UpdateActivity.class, page[0]);
		assertEquals("1.2", page[0].getStringExtra("newVersion"));
		assertTrue(page[0].getStringExtra("url").endsWith("/apk/galtevia-1.2.apk"));
		assertTrue(page[0].getStringExtra("update_log").startsWith("1. 新增目的地专题"));

		// Lowering the served version to 1.0 leaves nothing newer, so the second tap opens no page
		// and only shows the "already latest" toast.
		StubServer.data().getJSONObject("update").put("version", "1.0");
		main.findViewById(R.id.update).performClick();
		TestSupport.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logOutEndsTheSessionAndLeavesAGuest() throws Exception {
		logIn("xiaoming", "123456");
		start();
		main.findViewById(R.id.logout).performClick();
		// The confirm dialog's save button starts the logout; the latest dialog after that is the
		// progress dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		TestSupport.waitFor(() -> shown(R.id.login));
		assertFalse(progress.isShowing());
		assertFalse(shown(R.id.my_space) || shown(R.id.logout));
		// user/info answers 10001 again, so the session held by HttpClient has ended.
		assertEquals(10001, ResponseParser.parseErrorResponse(
				HttpClient.get("http://mapi.mall.example/user/info")).getCode());
		// what the splash reads at the next start
		assertFalse(app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE).getBoolean("isLogin", true));
		// Besides the saved flag, the in-memory login flag is cleared as well.
		assertFalse(AppState.INSTANCE.isLoggedIn);
	}

	@Test
	public void aFailedLogOutRequestClosesTheProgressAndSaysSo() throws Exception {
		logIn("xiaoming", "123456");
		start();
		// The server goes down only after start, so the menu still loads as a member while the
		// logout request fails.
		TestSupport.serverDown();
		main.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !progress.isShowing());
		assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
	}
}
