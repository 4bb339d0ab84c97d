/*
 * Full-screen image album: onCreate starts a looping progress animation, reads the album id and
 * coupon from the launching intent, and hands an AlbumPicLoader to the shared AppState executor.
 * The images list backs ImagePagerAdapter, which builds one ImageDetailLargeFragment per entry,
 * and hideProgress stops the animation and hides its view. Pending handler messages are cleared in
 * onDestroy.
 */
package com.galtevia.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.fragment.ImageDetailLargeFragment;
import com.galtevia.model.Coupon;

import java.util.List;

public class AlbumActivity extends FragmentActivity {

	Handler handler = new AlbumHandler(this);
	AlbumActivity.ImagePagerAdapter pagerAdapter;
	ImageView progressView;
	TextView countText;
	/**
	 * Raw list read by the pager adapter; every entry must be a String, because getItem casts it.
	 */
	List images;
	ViewPager viewPager;
	int albumId;
	AnimationDrawable progressAnimation;
	View hintView;
	private Coupon coupon;

	// stops the loading animation and hides the progress view
	void hideProgress() {
		if (progressAnimation != null) {
			progressAnimation.stop();
		}
		progressView.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		viewPager = ((ViewPager) findViewById(R.id.album_pager));
		countText = ((TextView) findViewById(R.id.album_count));
		progressView = ((ImageView) findViewById(R.id.album_progress));
		hintView = findViewById(R.id.album_hint);
		viewPager
				.setOnPageChangeListener(new AlbumPageListener(this));
		progressView.setVisibility(View.VISIBLE);
		progressAnimation = ((AnimationDrawable) progressView.getBackground());
		progressAnimation.start();
		hintView.setVisibility(View.GONE);
		// Falls back to 0 when the intent carries no id extra.
		albumId = getIntent().getIntExtra("id", 0);
		coupon = (Coupon) getIntent().getSerializableExtra(
				"coupon");

		AppState.INSTANCE.executor.execute(new AlbumPicLoader(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping every queued callback and message stops the handler from reaching this activity
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Only the back key path sets this shared flag; leaving any other way leaves it
			// unchanged.
			AppState.INSTANCE.refreshing = true;
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	public static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fixed page count given at construction; it must not exceed the size of images, or
		 * getItem indexes past the end of the list and throws.
		 */
		private final int count;
		final AlbumActivity activity;

		public ImagePagerAdapter(AlbumActivity activity,
				FragmentManager fragmentManager, int count) {
			super(fragmentManager);
			this.activity = activity;
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailLargeFragment
					.newInstance((String) activity.images.get(position));
		}
	}
}
