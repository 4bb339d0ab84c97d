/*
 * Lists the brands the user follows, loading them page by page through FollowListTask on the
 * shared AppState executor and fetching their images with an ImageLoader. onCreate requests page 1
 * and starts a progress animation. After that, onScroll arms a load when the last row comes into
 * view, and onScrollStateChanged starts the next page once scrolling stops. The hasMore and
 * loadingMore flags gate those two steps, and resetHasMore reopens paging. A non-cancelled result
 * for request 0 with a follow state of "false" removes the row stored in position. handleError
 * always toasts the server message, and for code 10001 it first opens the login screen.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.AttentionBrandAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class AttentionActivity extends FragmentActivity implements
		OnClickListener, OnScrollListener {
	ListView listView;
	AttentionBrandAdapter adapter;
	LinearLayout searchHint;
	ImageView progressView;
	private RelativeLayout leftLayout;
	private ImageView leftMenu;
	private TextView titleText;
	private RelativeLayout searchLayout;
	List items;
	AnimationDrawable progressAnimation;
	ImageLoader pageHelper;
	/**
	 * Scroll-triggered loads request page + 1 from this value.
	 */
	int page = 1;
	/**
	 * Cleared when the end of the list arms a load; resetHasMore sets it back so that another page
	 * can be armed.
	 */
	boolean hasMore = true;
	View footerView;
	private ProgressBar footerProgress;
	/**
	 * Set by onScroll and consumed by onScrollStateChanged, so each armed load starts at most one
	 * task, once scrolling goes idle.
	 */
	private boolean loadingMore = false;
	private TextView footerHint;
	private int screenHeight;
	private String followState;
	/**
	 * Index of the row removed from items when request 0 returns a follow state of false.
	 */
	int position;
	private String tag = "AttentionActivity";
	private String cacheKey = "AttentionActivity";

	Handler handler = new AttentionHandler(this);
	AdapterView.OnItemClickListener itemClickListener = new AttentionItemClickListener(
			this);

	void handleError(ApiResult status) {
		switch (status.getCode()) {
		// this code sends the user to the login screen
		case 10001:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
		// Runs for every code, including 10001, after the login screen has been started.
		Toast.makeText(this, status.getMessage(), Toast.LENGTH_LONG).show();
	}

	// stops the loading animation and hides the progress view
	void hideProgress() {
		if (progressAnimation != null) {
			progressAnimation.stop();
		}
		progressView.setVisibility(View.GONE);
	}

	void resetHasMore() {
		hasMore = true;
	}

	public final void showNoMoreData() {
		Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only non-cancelled results are handled, and these must carry an intent whose extras hold
		// isIsfollow.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				followState = data.getExtras().getString("isIsfollow");
				// Only the exact string false removes the row; any other value keeps it.
				if (followState.equals("false")) {
					items.remove(position);
					adapter.notifyDataSetChanged();
					// When the last row is removed, the empty-state hint is shown and the progress
					// view is hidden.
					if (items.size() == 0) {
						searchHint.setVisibility(View.VISIBLE);
						progressView.setVisibility(View.GONE);
					}
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);

		footerView = View.inflate(this, R.layout.footer, null);
		searchHint = (LinearLayout) findViewById(R.id.attention_search_hint);
		leftLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		titleText = (TextView) findViewById(R.id.head_text);
		leftMenu = (ImageView) findViewById(R.id.left_menu);
		searchLayout = (RelativeLayout) findViewById(R.id.search_btn);
		listView = (ListView) findViewById(R.id.attention_list);
		progressView = (ImageView) findViewById(R.id.attentionProgress);
		footerHint = (TextView) footerView.findViewById(R.id.hint);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.progressBar);

		leftLayout.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		ImageCacheParams cache = new ImageCacheParams(this, cacheKey);
		// The memory cache share is set to 0.25 before the params are attached to the loader
		// below.
		cache.setMemCacheSizePercent(0.25F);
		pageHelper = new ImageLoader(this, screenWidth);
		pageHelper.setLoadingImage();
		pageHelper.addImageCache(getSupportFragmentManager(), cache);
		searchHint.setVisibility(View.GONE);
		leftMenu.setImageResource(R.drawable.return_back);
		searchLayout.setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.attention_content));
		progressView.setVisibility(View.VISIBLE);

		// The first page passes false as the last argument, while loads triggered by scrolling
		// pass true.
		AppState.INSTANCE.executor.execute(new FollowListTask(this, page,
				false));

		listView.setOnItemClickListener(itemClickListener);
		progressView.setVisibility(View.VISIBLE);
		// The progress view's background must be an AnimationDrawable, or this cast throws.
		progressAnimation = ((AnimationDrawable) progressView.getBackground());
		progressAnimation.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		pageHelper.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every pause closes the cache, pauses image work and clears the cache; onResume only
		// lifts the pause.
		pageHelper.closeCache();
		pageHelper.setPaused(true);
		pageHelper.clearCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		pageHelper.setPaused(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Returns unless the last row is on screen, more pages are allowed and the list is not
		// empty; for example, a first visible index of 10 plus 6 visible rows equals a total of
		// 16, so a load is armed.
		if (firstVisibleItem + visibleItemCount != totalItemCount || !hasMore
				|| totalItemCount <= 0)
			return;

		// Both flags change before the height check, so a short list still arms a load but gets no
		// footer.
		hasMore = false;
		loadingMore = true;
		// Assumes about 140 pixels per row: 8 rows give 1120, which is below a 1920-pixel screen,
		// so no footer is added.
		if (listView.getCount() * 140 < screenHeight)
			return;
		// The footer is added each time this point is reached, and reaching it again requires
		// hasMore to be reset first.
		listView.addFooterView(footerView);
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.loosen_load_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!loadingMore || scrollState != OnScrollListener.SCROLL_STATE_IDLE)
			return;
		loadingMore = false;
		// Requests the page after page, passing this activity and true to the task.
		AppState.INSTANCE.executor.execute(new FollowListTask(this, page + 1,
				true));
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.loading);
	}
}
