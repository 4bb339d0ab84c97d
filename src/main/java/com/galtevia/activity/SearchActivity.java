/*
 * Runs search queries delivered through the system search intent and loads further result pages as
 * the list is scrolled to its end. handleIntent records each query in the recent-suggestions
 * provider, clears the adapter and starts a SearchTask for page 1. onScroll and
 * onScrollStateChanged together arm and then fire a request for the next page once scrolling
 * stops. The static helpers stopLoading and enableLoadMore let other code in the package end the
 * loading animation and allow another page load. An ImageLoader sized to half the screen width is
 * paused, flushed and closed in step with the activity lifecycle.
 */
package com.galtevia.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.common.AppState;
import com.galtevia.contenProvider.MySuggestionProvider;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

public class SearchActivity extends FragmentActivity implements
		AbsListView.OnScrollListener, View.OnClickListener {

	ListView resultList;
	ImageView progressView;
	AnimationDrawable loadingAnimation;
	LinearLayout hintLayout;
	View footerView;

	ProductGridAdapter adapter;
	ImageLoader imageLoader;

	
	private RelativeLayout searchButton;
	private RelativeLayout headLayout;
	private TextView headText;
	private ImageView leftMenu;

	/**
	 * page is the last requested page, and the next-page request asks for page + 1. hasMore and
	 * loading gate the scroll-triggered loads.
	 */
	int page = 1;
	boolean hasMore = true;
	private boolean loading = false;

	private final String tagName = "SearchActivity";
	String tag = "SearchActivity";
	private String query;
	String source = "Search";

	List results;

	Handler handler = new SearchActivityHandler(this);

	private void handleIntent(Intent intent) {
		// Intents with any other action are ignored, so the results shown stay unchanged.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					SearchActivity.this,
					MySuggestionProvider.AUTHORITY,
					MySuggestionProvider.MODE);
			// Saves the query so that it appears in later search suggestions; the second argument,
			// null, means no extra display line.
			suggestions.saveRecentQuery(query, null);

			// The adapter may still be null before the first results arrive, so it is cleared only
			// if it exists.
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}

			page = 1;
			// A fresh search passes false as the last argument, where the scroll path passes true.
			AppState.INSTANCE.executor.execute(new SearchTask(this, query,
					page, false));
		}
	}

	static void stopLoading(SearchActivity activity) {
		if (activity.loadingAnimation != null) {
			activity.loadingAnimation.stop();
		}
		activity.progressView.setVisibility(View.GONE);
	}

	/**
	 * Sets hasMore back to true, which is the only way shown to allow onScroll to arm another page
	 * load.
	 */
	static void enableLoadMore(SearchActivity activity) {
		activity.hasMore = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		progressView = (ImageView) findViewById(R.id.search_Progress);
		resultList = (ListView) findViewById(R.id.search_list_view);
		hintLayout = (LinearLayout) findViewById(R.id.search_hint);

		searchButton = (RelativeLayout) findViewById(R.id.search_btn);
		
		headText = (TextView) findViewById(R.id.head_text);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		leftMenu = (ImageView) findViewById(R.id.left_menu);

		headLayout.setOnClickListener(this);
		resultList.setOnScrollListener(this);
		searchButton.setOnClickListener(new SearchActivitySearchClickListener(this));
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;

		// The memory cache is limited to 0.25 of the available memory share.
		ImageCacheParams cache = new ImageCacheParams(SearchActivity.this, "SearchActivity");
		cache.setMemCacheSizePercent(0.25f);

		// Images are requested at half the screen width; for example, a 1080-pixel-wide display
		// gives 540.
		imageLoader = new ImageLoader(SearchActivity.this, screenWidth / 2);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getSupportFragmentManager(),
				cache);
		
		searchButton.setVisibility(View.VISIBLE);
		headText.setText(getString(R.string.search));
		leftMenu.setImageResource(R.drawable.return_back);
		
		// The footer is inflated once here and is added to the list only when a next-page request
		// starts.
		footerView = View.inflate(this, R.layout.footer, null);
	
		progressView.setVisibility(View.VISIBLE);
		// The progress view's background must be an AnimationDrawable, or this cast fails.
		loadingAnimation = (AnimationDrawable) progressView.getBackground();
		loadingAnimation.start();
		hintLayout.setVisibility(View.GONE);

		// Handles the intent that started the activity; later searches arrive through onNewIntent.
		handleIntent(getIntent());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// The image cache is closed after the handler queue is cleared.
		imageLoader.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent, so a later getIntent call returns this search rather than
		// the first one.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops image work while the activity is hidden, and the cache is flushed to
		// storage.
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
		// Detects that the last row is visible. For example, 10 + 5 == 15 when items 10 to 14 are
		// shown out of 15.
		if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore) {
			// Clearing hasMore stops repeated scroll callbacks from arming again. An empty list (a
			// total of 0) never arms a load.
			if (totalItemCount > 0) {
				hasMore = false;
				loading = true;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loading) {
			// The request waits until scrolling settles, so a single fling produces one page
			// request.
			if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
				loading = false;
				
				AppState.INSTANCE.executor.execute(new SearchTask(this, query,
						page + 1, true));
				resultList.addFooterView(footerView);
			}
		}
	}

	@Override
	public boolean onSearchRequested() {

		// Starts the search UI with a bundle of extra app data, using the "search_txt" key.
		Bundle appDataBundle = new Bundle();
		appDataBundle.putString("search_txt", "text");
		startSearch(null, false, appDataBundle, false);

		// Reaches the private framework fields mSearchManager, mSearchDialog and mAppIcon to swap
		// the search dialog's icon for R.drawable.search_logo.
		try {
			Class<?> activityClass = Class.forName("android.app.Activity");
			Field searchManagerField = activityClass.getDeclaredField("mSearchManager");

			searchManagerField.setAccessible(true);

			Object searchManager = searchManagerField.get(this);

			Class<?> searchManagerClass = Class.forName("android.app.SearchManager");
			Field searchDialogField = searchManagerClass.getDeclaredField("mSearchDialog");

			searchDialogField.setAccessible(true);
			Object searchDialog = searchDialogField.get(searchManager);

			Class<?> searchDialogClass = Class.forName("android.app.SearchDialog");
			Field appIconField = searchDialogClass.getDeclaredField("mAppIcon");

			appIconField.setAccessible(true);

			ImageView imageView = (ImageView) appIconField.get(searchDialog);
			Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.search_logo);
			imageView.setImageDrawable(new BitmapDrawable(bm));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning true reports that the search request was handled.
		return true;
	}

}
