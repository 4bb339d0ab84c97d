package com.galtevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtevia.activity.GuideActivity;
import com.galtevia.activity.MainActivity;
import com.galtevia.common.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the program with Robolectric as its host (README: "Running it"): starts the back-end
 * stand-in, launches the launcher activity named in the manifest and each screen the app opens
 * after it (on a first run a person passes the guide with its last page's button) up to the main
 * screen, then prints the texts shown and saves the screen as target/screen.png. Not part of the
 * test suite: its name matches none of the suite's test patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher activity named in the manifest, as a device would open it.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(next);
		while (!(screen instanceof MainActivity)) {
			if (screen instanceof GuideActivity) {
				((ViewPager) screen.findViewById(R.id.guideviewpager)).setCurrentItem(3);
				shadowOf(Looper.getMainLooper()).idle();
				screen.findViewById(R.id.start_btn).performClick();
			}
			Intent[] started = new Intent[1];
			// Polls until the app asks for its next screen. The array holds the intent, since a
			// lambda cannot assign a local.
			TestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
			screen = open(started[0]);
		}
		// the main screen's loads are done once the app's worker threads stay idle
		ThreadPoolExecutor workers = (ThreadPoolExecutor) AppState.INSTANCE.executor;
		// Ten quiet checks in a row, 100 ms apart, about a second. One busy check starts the count
		// again.
		for (int quiet = 0; quiet < 10; Thread.sleep(100)) {
			// Replies posted to the main thread run here and may queue more work, which resets the
			// count.
			shadowOf(Looper.getMainLooper()).idle();
			quiet = workers.getActiveCount() == 0 && workers.getQueue().isEmpty() ? quiet + 1 : 0;
		}

		View window = screen.getWindow().getDecorView();
		// The picture has the decor view's size, so the whole window is drawn, not only the
		// content.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		window.draw(canvas);
		printTexts(window);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			// The dialog is drawn onto the same canvas, over the screen, from the canvas origin.
			dialog.getWindow().getDecorView().draw(canvas);
			printTexts(dialog.getWindow().getDecorView());
		}
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		System.out.println("screen: " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private static void printTexts(View view) {
		// A hidden view and everything under it is skipped.
		if (!view.isShown()) {
			return;
		}
		// getGlobalVisibleRect is false for a view clipped wholly out of sight, so its text is not
		// printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
