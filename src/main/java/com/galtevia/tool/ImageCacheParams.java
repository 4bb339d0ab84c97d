package com.galtevia.tool;

import android.content.Context;

/**
 * A screen's image cache settings: its name and the share of memory it asks for. The loader uses
 * the app's shared memory cache (MemoryImageCache) and one disk folder for every screen.
 */
public class ImageCacheParams {
	final String uniqueName;
	/**
	 * Kept with the settings. The shared cache sets its own size at an eighth of memory.
	 */
	float memCacheSizePercent;

	public ImageCacheParams(Context context, String uniqueName) {
		// The context is not kept.
		this.uniqueName = uniqueName;
	}

	public void setMemCacheSizePercent(float percent) {
		this.memCacheSizePercent = percent;
	}
}
