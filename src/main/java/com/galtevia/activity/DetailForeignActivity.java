/*
 * Shows one city's product list. onCreate reads the city name and id from the launching intent,
 * sets up the header, the spinner and a screen-width image loader, then queues the first page on
 * the shared executor. Reaching the end of the list only arms a follow-up request; the request for
 * page+1 is sent once scrolling comes to rest, and a footer is added to the list at that moment.
 * canLoad then stays false until enableLoading sets it again, so at most one follow-up is queued
 * per reset. Pausing flushes, pauses and closes the image cache, and destruction also drops every
 * pending handler message.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.model.ApiResult;
import com.galtevia.common.AppState;
import com.galtevia.tool.ImageLoader;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.parser.NetworkUtil;

import java.util.List;

public class DetailForeignActivity extends FragmentActivity implements OnScrollListener {

	private TextView headText;

	private ImageView leftMenuImage;

	private View searchButton;

	ListView detailListView;

	ProductGridAdapter adapter;

	ImageView progressImage, headImage;
	
	View headView, footerView, nullHint;

	List items;

	AnimationDrawable loadingAnimation;

	private String cityName;

	int page =1;

	private int cityId = 0;

	private View headLayout;

	/**
	 * Gate for the end-of-list trigger: onScroll clears it when it arms a load, and only
	 * enableLoading sets it back.
	 */
	boolean canLoad = true;

	/**
	 * Set by onScroll and consumed by onScrollStateChanged once scrolling is idle, so the request
	 * waits until a fling has ended.
	 */
	private boolean pendingLoad = false;

	ImageLoader imageHelper;

	/**
	 * The null check lets this run when no animation object was stored.
	 */
	static void hideLoading(DetailForeignActivity activity) {
		if (activity.loadingAnimation != null)
			activity.loadingAnimation.stop();
		activity.progressImage.setVisibility(View.GONE);
	}

	/**
	 * Requires a non-null error, since getCode is called on it directly. Code 10001 also opens the
	 * login screen with a fade; every code, 10001 included, then gets its message shown as a long
	 * toast.
	 */
	static void handleError(DetailForeignActivity activity, ApiResult error) {
		switch (error.getCode()) {
		case 10001:
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
		Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Re-arms the scroll trigger, so the next time the end of the list is reached another page can
	 * be queued.
	 */
	static void enableLoading(DetailForeignActivity activity) {
		activity.canLoad = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_brand);
		detailListView = (ListView) findViewById(R.id.detail_category_list_view);
		progressImage = (ImageView) findViewById(R.id.detail_category_Progress);
		footerView = View.inflate(this, R.layout.footer, null);
		searchButton = findViewById(R.id.search_btn);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		headText = (TextView) findViewById(R.id.head_text);
		headLayout = findViewById(R.id.head_layout_showLeft);
		headView=View.inflate(this, R.layout.head_view, null);
		headImage = (ImageView) headView.findViewById(R.id.head);
		nullHint = findViewById(R.id.null_hint);
		detailListView.setOnScrollListener(this);
		headLayout.setOnClickListener(new DetailBackListener(this));
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The cache is named after this screen and given a 0.25 memory-cache share; the loader
		// sizes images against the full display width.
		ImageCacheParams cacheParams=new ImageCacheParams(this, "DetailForeignActivity");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageHelper=new ImageLoader(this, screenWidth);
		imageHelper.setLoadingImage();
		imageHelper.addImageCache(getSupportFragmentManager(),cacheParams);
		// A "cityname" extra is required, because toUpperCase is called on it with no null check;
		// the upper-cased value becomes the header title.
		cityName=getIntent().getStringExtra("cityname").toUpperCase();
		searchButton.setVisibility(View.GONE);
		leftMenuImage.setImageResource(R.drawable.return_back);
		headText.setText(cityName);
		headText.getPaint().setFakeBoldText(true);
		progressImage.setVisibility(View.VISIBLE);
		// The spinner's background must be an AnimationDrawable, or this cast fails.
		loadingAnimation = (AnimationDrawable) progressImage.getBackground();// 获取AnimationDrawable对象
		loadingAnimation.start();
		// The "id" extra arrives as a string and must parse as an int: "42" gives cityId 42, while
		// a non-numeric or missing value throws.
		cityId=Integer.parseInt(getIntent().getStringExtra("id"));
		// The first page is queued before the network check below, so it is submitted either way;
		// the check only hides the spinner and shows a warning.
		AppState.INSTANCE.executor.execute(new DetailLoadTask(this,page,cityId,false));
		boolean isNetworkAvailable=NetworkUtil.isNetworkAvailable(this);
		if(!isNetworkAvailable){
			progressImage.setVisibility(View.GONE);
			Toast.makeText(DetailForeignActivity.this, getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Built per instance with a reference to this activity; onDestroy empties its queue.
	 */
	@SuppressWarnings("unchecked")
	Handler handler=new DetailHandler(this);
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Passing null matches every message and callback, so nothing still queued runs after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		imageHelper.closeCache();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		imageHelper.flushCache();
		imageHelper.setPaused(true);
		imageHelper.closeCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageHelper.setPaused(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is on screen, e.g. first 10 + visible 5 == total 15. The
		// totalItemCount > 0 test stops an empty list from arming a load.
		if (firstVisibleItem + visibleItemCount == totalItemCount && canLoad
				&& totalItemCount > 0) {
			canLoad = false;
			pendingLoad = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The request asks for page+1 without changing page itself; the footer is attached right
		// after the task is submitted.
		if (pendingLoad && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			pendingLoad = false;
			AppState.INSTANCE.executor.execute(new DetailLoadTask(this,page+1,cityId,true));
			detailListView.addFooterView(footerView);
		}
	}
}
