/*
 * Runs one ImageLoadTask for an ImageView tagged with its URL and checks that the shared task set
 * empties and the view then shows the very Bitmap MemoryImageCache holds for that URL.
 */
package com.galtevia.service;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galtevia.TestSupport;
import com.galtevia.parser.MemoryImageCache;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task started by the gallery and the image pages, as they start it. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

	@Test
	public void pictureReachesTheTaggedViewAndTheTaskLeavesTheSet() {
		String url = TestSupport.server() + "/img/task-slider.png";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView imageView = new ImageView(activity);
		Set tasks = new HashSet();
		imageView.setTag(url);
		ImageLoadTask task = new ImageLoadTask(imageView, activity, tasks);
		// Added before execute, so the wait below cannot end until the task has left the set.
		tasks.add(task);
		task.execute(new String[] { url });
		TestSupport.waitFor(() -> tasks.isEmpty());
		// assertSame needs the cached Bitmap object itself, not an equal copy.
		assertSame(MemoryImageCache.getInstance().get(url), ((BitmapDrawable) imageView.getDrawable()).getBitmap());
	}
}
