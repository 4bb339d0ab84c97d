/*
 * LRU cache of bitmaps for MemoryImageCache, sized in kilobytes.
 */
package com.galtevia.parser;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {
	
	final MemoryImageCache owner;
	
	BitmapLruCache(MemoryImageCache owner, int cacheSize) {
		super(cacheSize);
		this.owner = owner;
	}

	// Entry size in kilobytes
	@Override
	protected final int sizeOf(Object key, Object value) {
		// Row bytes times height, divided by 1024; for example, 1600 bytes × 400 rows gives 625.
		return ((Bitmap) value).getRowBytes()
                * ((Bitmap) value).getHeight() / 1024;
	}
}
