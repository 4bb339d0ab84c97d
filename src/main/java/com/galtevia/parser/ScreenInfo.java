/*
 * Lazily built singleton snapshot of display metrics. getInstance builds it from the first Context
 * passed and ignores the context on later calls, so the values describe the display at that first
 * call.
 */
package com.galtevia.parser;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenInfo {
	public int widthPixels;
	public int heightPixels;
	public int densityDpi;
	public float density;
	public float scaledDensity;
	public int orientation;
	
	private static ScreenInfo instance;

	private ScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		densityDpi = dm.densityDpi;
		density = dm.density;
		scaledDensity = dm.scaledDensity;
		// Orientation is derived from the pixel sizes, so a square display counts as landscape.
		orientation = heightPixels > widthPixels ? Configuration.ORIENTATION_PORTRAIT
				: Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static ScreenInfo getInstance(Context context) {
		if (instance == null) {
			instance  = new ScreenInfo(context);
		}
		return instance;
	}
}
