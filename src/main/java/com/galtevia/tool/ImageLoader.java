package com.galtevia.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.parser.MemoryImageCache;
import com.galtevia.service.BitmapCache;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows pictures from the network in ImageViews. A picture in the shared memory cache
 * (MemoryImageCache) is set at once; otherwise the view shows the loading image while a Runnable on
 * AppState.INSTANCE.executor has service.BitmapCache read it from the disk cache folder or
 * download it there, and it is set only on the views that still want that URL.
 */
public class ImageLoader {
	/**
	 * One folder shared by every screen, also used by clearCache.
	 */
	final File cacheDir;
	final ImageLoaderHandler handler;
	// The URL each view last asked for, until it is set
	final Map<ImageView, String> views = new WeakHashMap<ImageView, String>();
	// URLs being loaded now, so that one URL is loaded once
	final Set<String> loading = new HashSet<String>();
	private ImageCacheParams cacheParams;
	private int loadingImage;
	private boolean paused;

	/**
	 * imageSize is the width the screen shows its pictures at; decoding is bounded by the screen
	 * size in service.BitmapCache.
	 */
	public ImageLoader(Context context, int imageSize) {
		this.cacheDir = BitmapCache.getImageDir(context);
		this.handler = new ImageLoaderHandler(this);
	}

	/** Views show the placeholder prepare_drawable while their picture loads. */
	public void setLoadingImage() {
		this.loadingImage = R.drawable.prepare_drawable;
	}

	/**
	 * Keeps the screen's cache settings. The memory cache is the app's shared MemoryImageCache, which
	 * outlives the screen, so the fragment manager has nothing to retain it in.
	 */
	public void addImageCache(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		this.cacheParams = cacheParams;
	}

	public void displayImage(String url, ImageView imageView) {
		Bitmap bitmap = url == null ? null : MemoryImageCache.getInstance().get(url);
		if (bitmap != null) {
			// Dropping the view's pending URL keeps an older load, finishing later, from
			// overwriting this picture.
			views.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(loadingImage);
		// A null URL leaves the placeholder shown and cancels whatever the view waited for.
		if (url == null) {
			views.remove(imageView);
			return;
		}
		// Replaces the view's earlier URL, so only its latest request is set on it.
		views.put(imageView, url);
		// While paused the view only waits in views; setPaused(false) starts its load.
		if (!paused) {
			start(url);
		}
	}

	/** While paused no load starts; on resume the views still waiting get their loads. */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Several views may want one URL. The set removes repeats, and start skips URLs
			// already loading.
			for (String url : new HashSet<String>(views.values())) {
				start(url);
			}
		}
	}

	/** Each download is written to the folder whole as it arrives, so nothing is held back. */
	public void flushCache() {
	}

	/** Lets go of the views still waiting; loads under way still fill the cache. */
	public void closeCache() {
		views.clear();
	}

	/** Deletes the pictures kept in the disk cache folder. */
	public void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private void start(String url) {
		// add is false when the URL is already loading, so a second request starts no load.
		if (loading.add(url)) {
			AppState.INSTANCE.executor.execute(new ImageLoadRunnable(this, url));
		}
	}

	/** Called on the UI thread with the result of a load (null when it failed). */
	final void onLoaded(String url, Bitmap bitmap) {
		// Removed first, so a later displayImage for a failed URL can try it again.
		loading.remove(url);
		// A null bitmap is ignored by put.
		MemoryImageCache.getInstance().put(url, bitmap);
		Iterator<Map.Entry<ImageView, String>> it = views.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ImageView, String> entry = it.next();
			// Every view still waiting for this URL gets it, not just the one that started the
			// load.
			if (url.equals(entry.getValue())) {
				if (bitmap != null) {
					entry.getKey().setImageBitmap(bitmap);
				}
				// Removed even when the load failed: the view keeps the placeholder and is not
				// retried on resume.
				it.remove();
			}
		}
	}
}
