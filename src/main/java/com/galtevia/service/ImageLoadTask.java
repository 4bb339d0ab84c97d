package com.galtevia.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galtevia.parser.MemoryImageCache;

import java.util.Set;

/**
 * Loads one picture off the UI thread (from the image folder, else downloaded into it), keeps it
 * in MemoryImageCache under its URL, and sets it on the view only if the view's tag is still that
 * URL. It leaves its owner's set of running tasks when done or cancelled.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;
	private Activity activity;
	private Set tasks;
	private String url;

	public ImageLoadTask(ImageView imageView, Activity activity, Set tasks) {
		this.imageView = imageView;
		this.activity = activity;
		this.tasks = tasks;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept for onPostExecute, which compares it with the view's tag.
		url = params[0];
		Bitmap bitmap = BitmapCache.loadBitmap(url, BitmapCache.getImageDir(activity));
		// put ignores a null bitmap, so a failed load caches nothing.
		MemoryImageCache.getInstance().put(url, bitmap);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Both ending paths leave the owner's set, so a task never stays in it.
		tasks.remove(this);
		// The view may have been reused for another URL while this loaded. Its tag then differs,
		// and the picture is not set.
		if (bitmap != null && url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onCancelled() {
		tasks.remove(this);
	}
}
