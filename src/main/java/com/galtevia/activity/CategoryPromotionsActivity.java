/*
 * Shows the promotions of one category as a paged list. onCreate reads the category id and name
 * from the intent extras and builds an ImageLoader sized to the full screen width, with a memory
 * cache set to a quarter share. It then starts the loading animation and queues page 1 as a
 * SubjectListTask on AppState.INSTANCE.executor. The static helpers stopLoadingAnimation and
 * resetLoadMore end the loading image and re-open paging. onScroll arms a load-more when the last
 * row shows, and onScrollStateChanged sends it once scrolling goes idle. handler wraps this
 * activity and is emptied in onDestroy.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.adapter.PromotionListAdapter;
import com.galtevia.common.AppState;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class CategoryPromotionsActivity extends FragmentActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	ListView listView;
	PromotionListAdapter adapter; // adapter
	ImageView progressImage;
	List items;
	View footerView; // footer view
	private TextView footerHint;
	
	AnimationDrawable progressAnimation;
	ImageLoader helper;
	private ProgressBar footerProgress;
	LinearLayout nullHint;

	private TextView headText;
	private RelativeLayout backLayout;
	private RelativeLayout searchLayout;
	private ImageView leftMenuImage;

	int categoryId;
	private String categoryName;

	/**
	 * The first request uses this value, and each load-more asks for page + 1; none of these
	 * methods change page itself.
	 */
	int page = 1;
	/**
	 * Gate that lets one reach of the list end arm only one load-more: onScroll clears it, and
	 * only resetLoadMore sets it back to true.
	 */
	boolean loadEnabled = true;
	/**
	 * Set by onScroll and consumed by onScrollStateChanged, so the request is sent once, when
	 * scrolling comes to rest rather than on every scroll frame.
	 */
	private boolean loadingMore = false;

	Handler handler = new CategoryPromotionsHandler(this);

	// 分类列表项

	AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(
			this);

	// stops the loading animation and hides the loading image
	static void stopLoadingAnimation(CategoryPromotionsActivity activity) {
		// progressAnimation is assigned only in onCreate after the background cast, so it is
		// null-checked; the image is hidden in either case.
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		activity.progressImage.setVisibility(View.GONE);
	}

	// allows the next "load more" to be triggered
	static void resetLoadMore(CategoryPromotionsActivity activity) {
		activity.loadEnabled = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorypromotions);

		DisplayMetrics display = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels;

		ImageCacheParams cache = new ImageCacheParams(this, "CategoryPromotionsActivity");
		cache.setMemCacheSizePercent(0.25f);
		helper = new ImageLoader(this, width);
		helper.setLoadingImage();
		helper.addImageCache(getSupportFragmentManager(), cache);
		
		listView = (ListView) findViewById(R.id.categorypromotions_listview); // listview
		progressImage = (ImageView) findViewById(R.id.categorypromotions_progress); // loading
		

		footerView = View.inflate(this, R.layout.footer, null); // footer--loading bar
		footerHint = (TextView) footerView.findViewById(R.id.hint);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);

		headText =  (TextView) findViewById(R.id.head_text);
		backLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		searchLayout = (RelativeLayout) findViewById(R.id.search_btn);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		
		nullHint = (LinearLayout) findViewById(R.id.null_hint);

		backLayout.setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		
		
		// categoryId
        Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Bundle.getInt yields 0 when the "id" extra is absent, so the category then travels as 0.
		categoryId = extras.getInt("id");
		categoryName = extras.getString("categoryName");
		
		searchLayout.setVisibility(View.GONE);
		leftMenuImage.setImageResource(R.drawable.return_back);
		headText.setText(categoryName);
		headText.getPaint().setFakeBoldText(true);		

		// set loading image
		progressImage.setVisibility(View.VISIBLE);
		// The cast requires the progress image's background to be an AnimationDrawable; start()
		// then runs its frames until stopLoadingAnimation stops them.
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();
		
		// The first page loads on AppState.INSTANCE.executor with false. Load-more requests pass true.
		AppState.INSTANCE.executor.execute(new SubjectListTask(this, page, false));
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, so nothing queued on handler
		// runs against the finished activity; the image cache is closed after that.
		handler.removeCallbacksAndMessages(null);
		helper.closeCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Returns false for every key, Back included, so this method never reports a key as
		// consumed.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop load
		helper.setPaused(true);
		helper.setPaused(true);
		// Image loading is paused before the cache is flushed, so no new loads start while the
		// screen is hidden; onResume un-pauses it.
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
		// getCount includes the footer once it has been added. Example: first 6 plus visible 4
		// equals a count of 10, so the list end is showing.
		if (firstVisibleItem + visibleItemCount == listView.getCount()) {
			// totalItemCount > 0 keeps an empty list from arming a load. The footer shows the
			// release hint with its spinner hidden until the request is actually sent.
			if (loadEnabled && totalItemCount > 0) {
				loadEnabled = false;
				loadingMore = true;
				listView.addFooterView(footerView);
				footerProgress.setVisibility(View.GONE);
				footerHint.setText(R.string.loosen_load_more);
				
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadingMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The request goes out only if the final row is on screen when scrolling stops;
			// otherwise loadingMore stays true and the next idle state retries. Example: count 11
			// with footer, last visible position 10, so page + 1 is requested.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				loadingMore = false;
				AppState.INSTANCE.executor.execute(new SubjectListTask(this,
						page + 1, true));
				footerProgress.setVisibility(View.VISIBLE);
				footerHint.setText(R.string.loading);
			}
		}
	}

}
