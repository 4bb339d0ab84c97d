/*
 * Process-wide bitmap memory cache with a single instance built at class load. Its budget is an
 * eighth of the maximum heap, in kilobytes.
 */
package com.galtevia.parser;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class MemoryImageCache {
	
	private LruCache cache;
	
	private static MemoryImageCache INSTANCE = new MemoryImageCache();
	
	private MemoryImageCache() {
		// An eighth of the available memory, in kilobytes
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// For example, a 64 MB heap gives 65,536 KB and so an 8,192 KB cache.
		int cacheSize = maxMemory / 8;
		this.cache = new BitmapLruCache(this, cacheSize);
	}
	
	public static MemoryImageCache getInstance() {
		return INSTANCE;
	}
	
    public final Bitmap get(String key) {
        return (Bitmap) this.cache.get(key);
    }
    
    public final void put(String key, Bitmap bm) {
        if (bm == null || key == null) {
        	return;
        }
        
        // An existing entry is kept, not replaced; null keys or bitmaps are ignored.
        if (get(key) == null) {
        	this.cache.put(key, bm);
        }
    }
}
