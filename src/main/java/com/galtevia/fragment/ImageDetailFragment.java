/*
 * Shows one image whose URL arrives in the arguments under "resId". Tapping it goes through
 * ImageDetailClickListener, and openAlbum starts AlbumActivity. Each load is an ImageLoadTask kept
 * in a set so that onDestroy can cancel any still pending. The item id and coupon are stored in
 * static fields by newInstance, so every instance shares the values from the latest call.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtevia.R;
import com.galtevia.activity.AlbumActivity;
import com.galtevia.model.Coupon;
import com.galtevia.parser.MemoryImageCache;
import com.galtevia.service.ImageLoadTask;

import java.util.HashSet;
import java.util.Set;

public class ImageDetailFragment extends Fragment {
	private ImageView imageView;
	/**
	 * Static and shared by all instances. For example, after newInstance(u, 3, a) and then
	 * newInstance(v, 7, b), any instance's openAlbum sends id 7 with coupon b.
	 */
	static Coupon coupon;
	private Bitmap bitmap;
	private Set tasks;
	static int itemId;

    public static ImageDetailFragment newInstance(final String resUrl, final int itemid,
			final Coupon coupon) {
		ImageDetailFragment.itemId = itemid;
		ImageDetailFragment.coupon = coupon;
		final ImageDetailFragment fragment = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("resId", resUrl);
		fragment.setArguments(args);
		return fragment;
	}

	// Opens the album page for the current item and coupon
	static void openAlbum(final ImageDetailFragment fragment) {
		final Intent intent = new Intent(fragment.getActivity(), AlbumActivity.class);
		intent.putExtra("id", itemId);
		intent.putExtra("coupon", coupon);
		fragment.startActivity(intent);
		fragment.getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The task set lives as long as the fragment, so tasks from rebuilt views accumulate here
		// until onDestroy.
		tasks = new HashSet();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_imagedetail, container, false);
		imageView = (ImageView) v
				.findViewById(R.id.imageView);
		imageView.setOnClickListener(new ImageDetailClickListener(this));
		final String url = getArguments().getString("resId");
		// Any bitmap kept from an earlier view is dropped before a new lookup; the shared cache
		// still holds it, so it is not recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap = null;
		}
		bitmap = MemoryImageCache.getInstance().get(url);
		// A non-empty URL always starts a load task, even when the cache already holds the bitmap.
		// The cached bitmap is applied directly only when the URL is null or empty.
		if (url != null && !url.equals("")) {
			imageView.setTag(url);
			final ImageLoadTask task = new ImageLoadTask(imageView,
					getActivity(), tasks);
			// The task is recorded here and also receives the set.
			tasks.add(task);
			task.execute(new String[] { url });
		} else if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tasks != null) {
			for (final ImageLoadTask task : (Set<ImageLoadTask>) tasks) {
				// Every task still in the set is cancelled with false.
				task.cancel(false);
			}
		}
	}
}
