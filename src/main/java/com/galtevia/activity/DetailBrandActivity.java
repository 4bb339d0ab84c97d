/*
 * Shows one brand, chosen by the "id" extra, above a paged list. A header inflated from
 * brand_head_view holds the brand image, name, introduction, add button and spinner. onCreate
 * builds a full-width ImageLoader with a quarter-share memory cache, starts the loading animation
 * and queues page 1 as a BrandListTask. The add button queues a BrandFollowTask, and isFollowed
 * decides what result Back hands to the caller. onScroll arms paging, guarded by loadEnabled, and
 * onScrollStateChanged requests page + 1 once scrolling is idle.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.BrandAdapter;
import com.galtevia.common.AppState;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class DetailBrandActivity extends FragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	
	LinearLayout brandSearchHint;
	ListView listView;
	BrandAdapter brandAdapter; // adapter
	ImageView progressImage;
	AnimationDrawable progressAnimation;
	private View searchView;
	private ImageView leftMenuImage;
	List items;
	View footerView;
	private View backLayout;
	private TextView headText;
	View headerView;
	View nullHint;

	ImageView brandImage;
	Button addButton;
	TextView introduceText;
	TextView nameText;
	ProgressBar progressBar;

	ImageLoader helper;
	private String tag = "DetailBrandActivity";
	
	ViewGroup.LayoutParams layoutParams;

	int page = 1; // 当前是第几页 默认为第一页
	boolean loadEnabled = true;
	private boolean loadingMore = false;

	/**
	 * Stays 0 when the "id" extra is missing, and that 0 is then sent with every BrandListTask.
	 */
	int brandId = 0;

	/**
	 * Read only on Back: while false, a result is returned to the caller before finishing.
	 */
	boolean isFollowed = false;

	Handler handler = new BrandDetailHandler(this);

	// 分类列表项

	AdapterView.OnItemClickListener itemClickListener = new BrandShopItemClickListener(this);

	// stops the loading animation and hides the loading image
	static void stopLoadingAnimation(DetailBrandActivity activity) {
		// progressAnimation is assigned in onCreate after the background cast, so it is
		// null-checked; the image is hidden in either case.
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		activity.progressImage.setVisibility(View.GONE);
	}

	// allows the next "load more" to be triggered
	static void resetLoadMore(DetailBrandActivity activity) {
		activity.loadEnabled = true;
	}

	/**
	 * Opens the login screen without the fade transition used elsewhere here.
	 */
	public final void goToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public final void trackEvent(String category, String action, String label) {
		com.google.analytics.tracking.android.EasyTracker.getInstance(this)
				.send(com.google.analytics.tracking.android.MapBuilder.createEvent(category, action, label, null).build());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			// The label is cleared and the header spinner shown before the follow task is queued,
			// so the press shows a busy state at once.
			addButton.setText("");
			progressBar.setVisibility(View.VISIBLE);
			AppState.INSTANCE.executor.execute(new BrandFollowTask(this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_brand);

		// initial views
		listView = (ListView) findViewById(R.id.detail_category_list_view); // listview
		progressImage = (ImageView) findViewById(R.id.detail_category_Progress); // loading

		footerView = View.inflate(this, R.layout.footer, null); // footer--loading
																// bar
		

		searchView = findViewById(R.id.search_btn);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		headText = (TextView) findViewById(R.id.head_text);
		backLayout = findViewById(R.id.head_layout_showLeft);
		headerView = View.inflate(this, R.layout.brand_head_view, null);

		brandSearchHint = (LinearLayout)headerView.findViewById(R.id.brand_search_hint);
		brandImage = (ImageView) headerView.findViewById(R.id.head);
		addButton = (Button) headerView.findViewById(R.id.add_btn);
		introduceText = (TextView)headerView.findViewById(R.id.brand_introduce);
		nameText = (TextView) headerView.findViewById(R.id.brand_name);
		progressBar = (ProgressBar) headerView.findViewById(R.id.mProgressBar);
		nullHint = findViewById(R.id.null_hint);

		listView.setOnScrollListener(this);
		backLayout.setOnClickListener(new BrandBackClickListener(this));
		DisplayMetrics display = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels;
		
		ImageCacheParams cache = new ImageCacheParams(this, tag);
		cache.setMemCacheSizePercent(0.25f);
		helper = new ImageLoader(this, width);
		helper.setLoadingImage();
		helper.addImageCache(getSupportFragmentManager(), cache);
	
		searchView.setVisibility(View.GONE);
		leftMenuImage.setImageResource(R.drawable.return_back);
		headText.setText(getString(R.string.brand).toUpperCase());
		headText.getPaint().setFakeBoldText(true);
		addButton.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		
		// loading layout
		progressImage.setVisibility(View.VISIBLE);
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();

		// 获取传过来的品牌 id
		Intent intent = getIntent();
		brandId = intent.getIntExtra("id", 0);
		// The first page is queued before the network check, so the request goes out even when
		// offline. The check below only hides the image and warns; it does not stop the animation.
		AppState.INSTANCE.executor.execute(new BrandListTask(this, page, brandId, false));

		// no network: hide the loading image and warn
		if (!NetworkUtil.isNetworkAvailable(this)) {
			progressImage.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		helper.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only when not followed: returns RESULT_OK with "isIsfollow" set to the string
			// "false" ("" + false). When followed, no result is set before finishing.
			if (!isFollowed) {
				Intent unFollowIntent = new Intent(this, AttentionActivity.class);
				unFollowIntent.putExtra("isIsfollow", "" + isFollowed);
				setResult(RESULT_OK, unFollowIntent);
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Unlike the other screens here, this passes the event on to the superclass and returns
		// its answer.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop load
		helper.setPaused(true);
		helper.setPaused(true);
		helper.flushCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		helper.setPaused(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This uses totalItemCount, the adapter count seen by the callback. Example: first 8 plus
		// visible 4 equals a total of 12, so the end is showing and, if the gate is open, paging
		// is armed.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (loadEnabled && totalItemCount > 0) {
				// mark the next page to be requested when scrolling stops
				loadEnabled = false;
				loadingMore = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadingMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Cleared before the task is queued, so a second idle state cannot send a duplicate
			// request.
			loadingMore = false;
			AppState.INSTANCE.executor.execute(new BrandListTask(this, page + 1, brandId, true));
			// The footer is added each time a load-more request is sent.
			listView.addFooterView(footerView); // footer
		}
	}
}
