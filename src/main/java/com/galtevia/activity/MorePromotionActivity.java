/*
 * Shows a paged list of promotions for the id passed in the launching intent's "id" extra.
 * onCreate binds the views, builds an image loader sized to the screen width and submits a
 * BrandRecommendLoader for the first page on the shared executor. Reaching the end of the list
 * arms a request for the next page, which is submitted only once scrolling stops. hasMore stays
 * false after that until enableLoadMore re-arms it. The lifecycle methods pause, flush and close
 * the image cache and drop any pending handler messages.
 */
package com.galtevia.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.BrandAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.Coupon;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class MorePromotionActivity extends FragmentActivity implements
		AbsListView.OnScrollListener {

	private View searchButton;
	private ImageView menuIcon;
	private TextView headTitle;
	private View leftHeaderLayout;
	ListView promotionList;
	ImageView progressImage;
	AnimationDrawable progressAnimation;
	View emptyHintView;
	/**
	 * Starts at 1 for the first request; the next-page request sends page + 1 and does not change
	 * this field itself.
	 */
	int page = 1;
	View footerView;
	BrandAdapter adapter;
	List<Coupon> promotions;
	/**
	 * Read from the intent extra "id" in onCreate, 0 when absent, and passed with every page
	 * request.
	 */
	private int promotionId = 0;
	/**
	 * Built by a field initializer at construction, before onCreate runs; onDestroy clears its
	 * queue.
	 */
	Handler handler = new PromotionHandler(this);
	/**
	 * Gate for the end-of-list trigger: onScroll clears it so that reaching the bottom arms a
	 * single load, and only enableLoadMore sets it back to true.
	 */
	boolean hasMore = true;
	/**
	 * Set by onScroll at the bottom and consumed in onScrollStateChanged, so the request is made
	 * once the list is idle rather than mid-fling.
	 */
	private boolean pendingLoadMore = false;
	ImageLoader imageLoader;
	private String tag = "MorePromotionActivity";

	/**
	 * Takes the activity as a parameter instead of using this; the null check covers a call before
	 * onCreate has taken the animation from the image background.
	 */
	static void stopProgressAnimation(MorePromotionActivity activity) {
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		activity.progressImage.setVisibility(View.GONE);
	}

	/**
	 * Re-arms the end-of-list trigger so the next arrival at the bottom can request another page.
	 */
	static void enableLoadMore(MorePromotionActivity activity) {
		activity.hasMore = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morepromotion);

		promotionList = (ListView) findViewById(R.id.detail_category_list_view);
		progressImage = (ImageView) findViewById(R.id.detail_category_Progress);
		footerView = View.inflate(this, R.layout.footer, null);
		searchButton = findViewById(R.id.search_btn);
		menuIcon = (ImageView) findViewById(R.id.left_menu);
		headTitle = (TextView) findViewById(R.id.head_text);
		leftHeaderLayout = findViewById(R.id.head_layout_showLeft);
		emptyHintView = findViewById(R.id.null_hint);

		promotionList.setOnScrollListener(this);
		leftHeaderLayout.setOnClickListener(new MerchantBackListener(this));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		ImageCacheParams cache = new ImageCacheParams(this, tag);
		cache.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this, width);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getSupportFragmentManager(), cache);

		searchButton.setVisibility(View.GONE);
		menuIcon.setImageResource(R.drawable.return_back);
		headTitle.setVisibility(View.GONE);
		headTitle.getPaint().setFakeBoldText(true);
		// itemClickListener is a field initializer, so it is already built here even though it is
		// declared below onCreate.
		promotionList.setOnItemClickListener(itemClickListener);

		progressImage.setVisibility(View.VISIBLE);
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();
		promotionId = getIntent().getIntExtra("id", 0);

		// The first page is requested with the last argument false; only the scroll path passes
		// true.
		AppState.INSTANCE.executor.execute(new BrandRecommendLoader(this, page, promotionId,
				false));

		// The load has already been submitted above, so without a network this only hides the
		// spinner and shows the network_invalid toast.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			progressImage.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new PromotionItemClickListener(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token matches every queued callback and message, so none of them runs after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		imageLoader.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Image loading is paused and the cache flushed while the screen is not in front; onResume
		// unpauses it.
		imageLoader.setPaused(true);
		imageLoader.setPaused(true);
		imageLoader.flushCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible row is the last item, e.g. first 5 + visible 10 == total 15;
		// the totalItemCount > 0 test keeps an empty list (0 + 0 == 0) from firing.
		if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore && totalItemCount > 0) {
			hasMore = false;
			pendingLoadMore = true;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A request goes out only when a bottom arrival was recorded and the list is now idle;
		// clearing the flag first stops a later idle event from submitting it again.
		if (pendingLoadMore && scrollState == SCROLL_STATE_IDLE) {
			pendingLoadMore = false;
			AppState.INSTANCE.executor.execute(new BrandRecommendLoader(this, page + 1,
					promotionId, true));
			// The footer is appended at the moment the next-page request is submitted.
			promotionList.addFooterView(footerView);
		}
	}
}
