package com.galtevia.model;

import android.os.Environment;

/**
 * Whether external storage (the "SD card") is there to keep photos on.
 */
public final class StorageUtil {
	public static boolean hasSdCard() {
		// Only MEDIA_MOUNTED counts; a card mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
