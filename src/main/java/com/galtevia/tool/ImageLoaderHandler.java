package com.galtevia.tool;

import android.os.Handler;
import android.os.Message;

/** Created on the UI thread with the loader, so results are set on views there. */
final class ImageLoaderHandler extends Handler {
	final ImageLoader loader;

	ImageLoaderHandler(ImageLoader loader) {
		// The no-argument Handler binds to the creating thread's Looper and throws if that thread
		// has none.
		super();
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			// 100: an ImageLoadRunnable has finished
			case 100:
				ImageLoadRunnable load = (ImageLoadRunnable) msg.obj;
				loader.onLoaded(load.url, load.bitmap);
				break;
			default:
				// Other message codes are ignored.
				break;
		}
	}
}
