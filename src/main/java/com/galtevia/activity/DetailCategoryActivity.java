/*
 * Lists the entries of one category, named by the "id" and "title" extras, with a search box whose
 * text opens SearchHomeActivity. onCreate builds an ImageLoader sized to half the screen width
 * with a tenth-share memory cache. It records the title as the analytics screen name, starts the
 * loading animation and queues page 1 as a CategoryListLoader carrying searchKey, the page and
 * categoryId. Later pages come in two steps: onScroll arms paging when the last row shows, and
 * onScrollStateChanged requests page + 1 once scrolling is idle. createTabContent lets the
 * activity act as a TabHost content factory.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.DetailCategoryAdapter;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class DetailCategoryActivity extends FragmentActivity implements
		AbsListView.OnScrollListener, TabHost.TabContentFactory {

	ListView listView;
	DetailCategoryAdapter adapter; // adapter
	ImageView progressImage;
	List items;
	View footerView; // footer view

	AnimationDrawable progressAnimation;
	ImageLoader helper;
	private View searchView;
	View nullHint;
	private TextView headText;
	private View backLayout;
	private ImageView leftMenuImage;

	/**
	 * Stays 0 when the "id" extra is missing, and that 0 is then passed to every
	 * CategoryListLoader.
	 */
	private int categoryId = 0;
	String title;

	private EditText searchEdit;
	private Button searchButton;
	/**
	 * Passed as-is as the key of each CategoryListLoader, on the first request and on every
	 * load-more.
	 */
	private String searchKey;

	int page = 1; // 当前是第多少页？ 第一次初化次为1
	boolean loadEnabled = true;
	private boolean loadingMore = false;

	Handler handler = new DetailCategoryHandler(this);

	// stops the loading animation and hides the loading image
	static void stopLoadingAnimation(DetailCategoryActivity activity) {
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		activity.progressImage.setVisibility(View.GONE);
	}

	// allows the next "load more" to be triggered
	static void resetLoadMore(DetailCategoryActivity activity) {
		activity.loadEnabled = true;
	}

	/**
	 * A long toast with the no_more_data string; nothing here changes the paging state.
	 */
	public final void showNoMoreData() {
		Toast.makeText(this, getString(R.string.no_more_data),
				Toast.LENGTH_LONG).show();
	}

	public final void search() {
		String searchString = searchEdit.getText().toString();
		// Only the exact empty string is refused; whitespace counts as a search term. Any other
		// text opens SearchHomeActivity with the same text under "search_key".
		if (searchString != null && !searchString.equals("")) {
			Intent searchIntent = new Intent();
			searchIntent.putExtra("search_key", searchEdit.getText().toString());
			searchIntent.setClass(this, SearchHomeActivity.class);
			startActivity(searchIntent); // 跳转到搜索记录
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else
			Toast.makeText(this,
					getResources().getString(R.string.is_null), Toast.LENGTH_LONG)
					.show();
	}

	@Override
	public View createTabContent(String tag) {
		// Every tag gets a new empty View, so tabs served by this factory show no content of their
		// own.
		return new View(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);

		searchView = findViewById(R.id.search_btn); // search
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		headText = (TextView) findViewById(R.id.head_text);
		backLayout = findViewById(R.id.head_layout_showLeft);

		footerView = View.inflate(this, R.layout.footer, null); // footer--
																// loading bar
		listView = (ListView) findViewById(R.id.category_listview); // listview
		progressImage = (ImageView) findViewById(R.id.mProgress);
		nullHint = findViewById(R.id.null_hint);
		searchButton = (Button) findViewById(R.id.search);
		searchEdit = (EditText) findViewById(R.id.searchEdittext);

		listView.setOnScrollListener(this);

		searchButton.setOnClickListener(new DetailCategoryClickListener(this));
		backLayout.setOnClickListener(new CategoryBackClickListener(this));
		DisplayMetrics display = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(display);
		// Images are sized to half the screen, e.g. 1080 px wide gives 540 for the loader.
		int width = display.widthPixels / 2;
		
		ImageCacheParams cache = new ImageCacheParams(this, "DetailCategoryActivity");
		// A smaller memory share (0.1) than the 0.25 used by the brand and promotion screens.
		cache.setMemCacheSizePercent(0.1f);
		helper = new ImageLoader(this, width);
		helper.setLoadingImage();
		helper.addImageCache(getSupportFragmentManager(), cache);

		// no network: hide the loading image and warn
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// The network check only hides the image and warns; the first page is still queued
			// further down, and the animation is started afterwards regardless.
			progressImage.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.network_invalid),
					Toast.LENGTH_LONG).show();
		}

		// get values

		Intent intent = getIntent();
		title = intent.getStringExtra("title");

		searchView.setVisibility(View.GONE);
		leftMenuImage.setImageResource(R.drawable.return_back);

		headText.getPaint().setFakeBoldText(true);
		headText.setText(title);

		com.google.analytics.tracking.android.Tracker myTracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this);
		// The screen name is set before the app-view hit is sent, so that hit carries the title.
		myTracker.set(AnalyticsKeys.screenName, title);
		myTracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());

		// set loading image
		progressImage.setVisibility(View.VISIBLE);
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();

		// The id is read from the intent right before the first request.
		categoryId = getIntent().getIntExtra("id", 0);
		AppState.INSTANCE.executor.execute(new CategoryListLoader(this, searchKey, page, categoryId, false));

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
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		
		return false;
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
		// When the last item is visible, mark the next page to be loaded
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// totalItemCount > 0 keeps an empty list from arming. Example: first 10 plus visible 5
			// equals a total of 15, so loadingMore is set and the gate closes until resetLoadMore.
			if (loadEnabled && totalItemCount > 0) {
				loadEnabled = false;
				loadingMore = true;
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops request the next page
		if (loadingMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Cleared before queuing, so only one request goes out per armed scroll; the footer is
			// then added to show loading.
			loadingMore = false;
			AppState.INSTANCE.executor.execute(new CategoryListLoader(this,
					searchKey, page + 1, categoryId, true));
			listView.addFooterView(footerView); // footer
		}
	}
}
