package com.galtevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The banner gallery. Its two flags are shared with the sliding menu: while a gallery scrolls the
 * menu takes no drag, and CenterFragment notes whether the pager has left its first page.
 */
public class MyGallery extends Gallery {
	/**
	 * Static, so every MyGallery shares one value and it outlives the screen that set it.
	 */
	public static boolean isScrolling = false;
	public static boolean notOnFirstPage = false;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
