/*
 * Drives the update screens with the same three extras: the APK URL on the test server, the new
 * version name and the update log. UpdateActivity's update button should finish the screen, toast,
 * download the APK into the app's external Downloads folder and start a package-archive view
 * intent for it. UpdatedialogActivity's checkbox should save a "don't prompt again" flag. Its
 * cancel should close only the dialog, or the activity behind as well when the update is forced.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.common.AppState;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update prompt and the manual update page: download, install, "don't prompt again", forced. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	/**
	 * Built in setUp from the server's base URL, so each test downloads from the running server.
	 */
	private String apkUrl;
	private Application app;

	@Before
	public void setUp() {
		apkUrl = TestSupport.server() + "/apk/galtevia-1.2.apk";
		app = RuntimeEnvironment.getApplication();
		// External storage is reported mounted so the download has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The intent LeftFragment.openUpdateActivity or CheckUpdateService builds. */
	private Intent intent(Class<? extends Activity> screen) {
		// The screens read "url", "newVersion" and "update_log".
		Intent intent = new Intent(app, screen);
		intent.putExtra("url", apkUrl);
		intent.putExtra("newVersion", "1.2");
		intent.putExtra("update_log", "1. 新增目的地专题");
		return intent;
	}

	@Test
	public void updateDownloadsTheApkAndStartsItsInstall() throws Exception {
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class,
				intent(UpdateActivity.class)).setup().get();
		activity.findViewById(R.id.update).performClick();
		// The screen finishes at once while the download goes on without it.
		assertTrue(activity.isFinishing());
		assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());

		// A one-slot array lets the polling lambda keep the intent it found.
		Intent[] install = new Intent[1];
		// The install intent is started on the application, so the application's shadow is polled
		// until the download ends.
		TestSupport.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file is named after the last segment of the URL.
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "galtevia-1.2.apk");
		assertEquals(Uri.fromFile(apk), install[0].getData());
		// from target 23 a phone grants no permission at install, from 24 it throws on this file:// URI
		assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M);
		// Opening the saved file as a zip and finding versionName 1.2 in its manifest shows the
		// whole APK was written.
		try (ZipFile saved = new ZipFile(apk)) {
			assertTrue(new String(saved.getInputStream(saved.getEntry("AndroidManifest.xml")).readAllBytes(),
					"UTF-8").contains("versionName=\"1.2\""));
		}
	}

	@Test
	public void dontPromptAgainIsRememberedAndLaterJustCloses() {
		UpdatedialogActivity dialog = Robolectric.buildActivity(UpdatedialogActivity.class,
				intent(UpdatedialogActivity.class)).setup().get();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_checkbox).getVisibility());
		dialog.findViewById(R.id.update_checkbox).performClick();
		// The flag is in the shared preferences as soon as the box is tapped, before the dialog is
		// closed.
		assertTrue(app.getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE)
				.getBoolean("isNotprompt", false));

		// An activity opened behind the dialog shows what cancel closes.
		AboutActivity behind = Robolectric.buildActivity(AboutActivity.class).setup().get();
		dialog.findViewById(R.id.cancel).performClick();
		assertTrue(dialog.isFinishing());
		assertFalse(behind.isFinishing());
	}

	@Test
	public void decliningAForcedUpdateClosesTheApp() {
		AboutActivity behind = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// With "isOnforce" set, the checkbox and the tip are hidden, and cancel also finishes the
		// activity behind.
		UpdatedialogActivity dialog = Robolectric.buildActivity(UpdatedialogActivity.class,
				intent(UpdatedialogActivity.class).putExtra("isOnforce", true)).setup().get();
		assertEquals(View.GONE, dialog.findViewById(R.id.update_checkbox).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.updatetip).getVisibility());
		dialog.findViewById(R.id.cancel).performClick();
		assertTrue(dialog.isFinishing());
		assertTrue(behind.isFinishing());
	}
}
