/*
 * Drives an ImageLoader, set up as the screens set it up, against pictures from
 * TestSupport.server(), and checks the MemoryImageCache singleton, BitmapCache's image directory
 * and the views. The tests cover a fetch followed by a memory hit, a reused view that must keep
 * its later URL's picture, a retry after a failed fetch, and a large saved file decoded smaller.
 */
package com.galtevia.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.parser.FileNameUtil;
import com.galtevia.parser.MemoryImageCache;
import com.galtevia.service.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Pictures from the stand-in reach ImageViews through ImageLoader, set up as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private String base;
	private FragmentActivity activity;
	private ImageLoader loader;

	@Before
	public void setUp() {
		base = TestSupport.server();
		// the screen size the splash stores
		AppState.INSTANCE.lastWidth = 480;
		AppState.INSTANCE.lastHeight = 800;
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ImageCacheParams cache = new ImageCacheParams(activity, "ImageLoaderTest");
		cache.setMemCacheSizePercent(0.25f);
		// 480 matches lastWidth; the last test expects a 960-wide saved file to come back 480
		// wide.
		loader = new ImageLoader(activity, 480);
		loader.setLoadingImage();
		loader.addImageCache(activity.getSupportFragmentManager(), cache);
	}

	/**
	 * Null when there is no drawable or a non-bitmap one, so == comparisons need no cast.
	 */
	private static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void pictureIsLoadedThenComesFromTheCache() {
		final String url = base + "/img/loader-brand.png";
		final ImageView first = new ImageView(activity);
		loader.displayImage(url, first);
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(url) != null
				&& shown(first) == MemoryImageCache.getInstance().get(url));
		// The served picture is 64 wide, so it is expected unscaled.
		assertEquals(64, shown(first).getWidth());
		// File.length() is 0 for a missing file, so a non-empty copy must have been saved.
		assertTrue(new File(BitmapCache.getImageDir(activity), FileNameUtil.fromUrl(url) + ".png").length() > 0);

		// a second view gets the picture at once, with no load
		ImageView second = new ImageView(activity);
		loader.displayImage(url, second);
		assertSame(MemoryImageCache.getInstance().get(url), shown(second));
	}

	@Test
	public void aViewGetsOnlyThePictureItLastAskedFor() {
		final String oldUrl = base + "/img/loader-old.png";
		final String newUrl = base + "/img/loader-new.png";
		// Caches newUrl first, so the row's second request is served from memory.
		loader.displayImage(newUrl, new ImageView(activity));
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(newUrl) != null);

		// a recycled list row: asked for a picture still loading, then for a cached one
		ImageView row = new ImageView(activity);
		loader.displayImage(oldUrl, row);
		loader.displayImage(newUrl, row);
		// Once the old picture is cached, any late delivery of it to the row has happened; the row
		// must still show the new one.
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(oldUrl) != null);
		assertSame(MemoryImageCache.getInstance().get(newUrl), shown(row));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFailedDownloadIsFetchedAgainAndALargeSavedPictureIsDecodedSmaller() throws Exception {
		final String url = base + "/img/loader-retry.png";
		TestSupport.serverDown();
		loader.displayImage(url, new ImageView(activity));
		TestSupport.waitFor(() -> loader.loading.isEmpty());
		// Called again, with its result unused, before the retry that must now fill the cache.
		TestSupport.server();
		loader.displayImage(url, new ImageView(activity));
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(url) != null);

		// a picture an earlier run saved, twice the screen's size each way
		final String large = base + "/img/loader-large.png";
		// Written where the loader saves, so it is read from disk; a fetch would give a 64-wide
		// picture, not a 480-wide one.
		FileOutputStream out = new FileOutputStream(new File(BitmapCache.getImageDir(activity), FileNameUtil.fromUrl(large) + ".png"));
		Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		loader.displayImage(large, new ImageView(activity));
		TestSupport.waitFor(() -> MemoryImageCache.getInstance().get(large) != null);
		// 960 wide against a 480 screen is a factor of 2: 960 / 2 = 480.
		assertEquals(480, MemoryImageCache.getInstance().get(large).getWidth());
	}
}
