package com.galtevia.tool;

import android.graphics.Bitmap;

import com.galtevia.service.BitmapCache;

/** Reads or downloads one picture off the UI thread and hands it to the loader's handler. */
final class ImageLoadRunnable implements Runnable {
	final ImageLoader loader;
	final String url;
	Bitmap bitmap;

	ImageLoadRunnable(ImageLoader loader, String url) {
		this.loader = loader;
		this.url = url;
	}

	@Override
	public final void run() {
		bitmap = BitmapCache.loadBitmap(url, loader.cacheDir);
		// The runnable itself is msg.obj, so the handler reads both url and bitmap. The 100 is
		// matched in ImageLoaderHandler.
		loader.handler.obtainMessage(100, this).sendToTarget();
	}
}
