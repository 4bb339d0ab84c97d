/*
 * Shows one merchant's header details and a paged list of its entries. onCreate wires the header
 * view and the list, builds an image loader whose memory-cache percent is 0.25, starts a progress
 * animation and queues a ShopListLoader for page 1 on the shared executor. Reaching the list's
 * bottom clears hasMore and arms loadingMore; when scrolling then goes idle, the next page is
 * requested and the footer added. The static hideProgress and resetHasMore take the activity
 * explicitly, so code outside an instance method can stop the animation and re-enable paging.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.MerchantAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.Config;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class MerchantDetailsActivity extends FragmentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageView leftMenuImage;
	private View headLayout;
	private View searchButton;
	TextView headText;
	ListView listView;// feed list view
	ImageView headImage;
	TextView merchantName;
	TextView introduceText;
	TextView addressText;
	TextView telText;
	MerchantAdapter adapter;
	View footerView;// 底部的footview
	View headerView;
	private View telLayout;
	/**
	 * Only read in the code shown; the next-page request asks for pageIndex + 1.
	 */
	int pageIndex = 1;
	private int merchantId;
	/**
	 * Cleared when the list's bottom is reached, so each arrival triggers one request;
	 * resetHasMore sets it back to true.
	 */
	boolean hasMore = true;// 是否還有更多的數據
	/**
	 * Set on reaching the bottom and consumed when scrolling goes idle; it defers the request to
	 * that point.
	 */
	private boolean loadingMore = false;// 正在加載更多。。。
	ImageView progressImage;
	AnimationDrawable progressAnimation;
	ProgressBar headProgress;
	View nullHint;
	List<Config> items; // for feed list data source
	String telephone;
	ViewGroup.LayoutParams layoutParams;
	LinearLayout searchHintLayout;
	ImageLoader imageLoader;
	private String logTag = "DetailBrandActivity";

	// stop and hide the progress animation
	static void hideProgress(MerchantDetailsActivity activity) {
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		// The image is hidden even when there was no animation to stop.
		activity.progressImage.setVisibility(View.GONE);
	}

	static void resetHasMore(MerchantDetailsActivity activity) {
		activity.hasMore = true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tel_layout:
			// A number equal to a single space counts as absent and shows the no_phone toast.
			// Otherwise ACTION_DIAL opens the dialer with the number filled in, without placing
			// the call.
			if (!telephone.equals(" ")) {
				Intent teliIntent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + telephone));
				startActivity(teliIntent);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_phone),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	Handler handler = new MerchantDetailsHandler(this);

	/**
	 * Item clicks go to MerchantItemClickListener, which gets the activity so it can reach its
	 * fields.
	 */
	AdapterView.OnItemClickListener itemClickListener = new MerchantItemClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantdetails);

		listView = (ListView) findViewById(R.id.details_merchant_list_view);
		progressImage = (ImageView) findViewById(R.id.details_merchant_progress);
		footerView = View.inflate(this, R.layout.footer, null);
		searchButton = findViewById(R.id.search_btn);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		headText = (TextView) findViewById(R.id.head_text);
		headLayout = findViewById(R.id.head_layout_showLeft);

		headerView = View.inflate(this, R.layout.details_merchant_headview,
				null);
		searchHintLayout = (LinearLayout) headerView
				.findViewById(R.id.merchant_search_hint);
		headImage = (ImageView) headerView.findViewById(R.id.head);
		introduceText = (TextView) headerView
				.findViewById(R.id.merchant_introduce);
		merchantName = (TextView) headerView.findViewById(R.id.merchant_name);
		addressText = (TextView) headerView
				.findViewById(R.id.merchant_address);
		telText = (TextView) headerView.findViewById(R.id.merchant_tel);

		headProgress = (ProgressBar) headerView.findViewById(R.id.mProgressBar);
		nullHint = findViewById(R.id.null_hint);
		telLayout = headerView.findViewById(R.id.tel_layout);

		listView.setOnScrollListener(this);
		telLayout.setOnClickListener(this);
		headLayout.setOnClickListener(new MerchantBackListener(this));

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		// The logTag names this activity's cache, and its memory-cache percent is set to 0.25
		// before it is handed to the loader.
		ImageCacheParams bitmapCache = new ImageCacheParams(this, logTag);
		bitmapCache.setMemCacheSizePercent(0.25f);
		// The loader is given the screen width in pixels read just above.
		imageLoader = new ImageLoader(this, width);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getSupportFragmentManager(), bitmapCache);

		searchButton.setVisibility(View.GONE);
		leftMenuImage.setImageResource(R.drawable.return_back);

		listView.setOnItemClickListener(itemClickListener);

		// show the progress
		progressImage.setVisibility(View.VISIBLE);
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();

		// A missing "id" extra yields 0, which is still sent to the loader.
		merchantId = getIntent().getIntExtra("id", 0);

		// get the merchant detail data
		AppState.INSTANCE.executor.execute(new ShopListLoader(this, pageIndex,
				merchantId, false));

		// The network check comes after the loader is queued, so the request is still sent. Only
		// the progress is hidden and a toast is shown.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			progressImage.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.network_invalid),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// remove all callback or events
		handler.removeCallbacksAndMessages(null);
		// clear all loaded images
		imageLoader.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a fade, and the event is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each time the screen leaves the foreground, loading is paused and the cache cleared.
		// onResume only unpauses, so images load again on return.
		imageLoader.setPaused(true);
		imageLoader.setPaused(true);
		imageLoader.clearCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
	}

	@Override
	public void onScroll(AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

		// Example: first visible 10 plus 5 visible equals total 15, so the bottom is reached.
		// totalItemCount > 0 stops an empty list (0 + 0 == 0) from triggering it.
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && hasMore
				&& totalItemCount > 0) {
			hasMore = false;
			loadingMore = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 正在加载更多
		if (loadingMore && scrollState == SCROLL_STATE_IDLE) {
			// Waiting for SCROLL_STATE_IDLE means a fling past the bottom sends one request, after
			// the list settles.
			loadingMore = false;

			AppState.INSTANCE.executor.execute(new ShopListLoader(this,
					pageIndex + 1, merchantId, true));
			// The footer is added as the request is queued.
			listView.addFooterView(footerView);

		}
	}

	/**
	 * Open login activity of current application
	 */
	public final void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	};

}
