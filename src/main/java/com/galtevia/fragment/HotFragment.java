/*
 * Shows the home page: an auto-advancing gallery header above a product list, both filled by
 * background loads on the shared executor. onCreateView either rebuilds from kept data after
 * onDestroyView, or starts the spinner and queues a load for the current page. setupAdapters and
 * bindListeners wire the views once data exists. A Timer runs HotTimerTask every five seconds and
 * is cancelled when the view or the fragment is destroyed. scrollGallery advances the gallery by
 * feeding it a synthetic fling, and onComplete queues a load only after onStart has run.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.LoginActivity;
import com.galtevia.activity.ShopActivity;
import com.galtevia.adapter.GalleryAdapter;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.model.Pagination;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageLoader;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.view.FlowIndicator;
import com.galtevia.view.MyGallery;
import com.galtevia.view.Mylistview;

import java.util.List;
import java.util.Timer;

public class HotFragment extends Fragment implements OnItemClickListener, DownloadCallback {

	Mylistview listView;

	ProductGridAdapter listAdapter;

	MyGallery gallery;

	FlowIndicator indicator;
	private GalleryAdapter galleryAdapter;
	
	/**
	 * Product rows and gallery entries. setupAdapters hands them to the adapters, and a non-null
	 * galleryItems is what lets onCreateView skip loading.
	 */
	List items;
	List galleryItems;
	ImageView progressImage;
	View footerView;
	private View galleryView;

	private AnimationDrawable loadingAnimation;

	private final String tag = "HotFragment";

	int page = 1;
	
	boolean hasMore = true;

	boolean loading = false;

	/**
	 * Non-null only while the auto-advance task is scheduled; startTimer tests for null so it
	 * never schedules twice.
	 */
	private Timer timer;

	private View rootView;

	private ImageLoader imageLoader;

	/**
	 * Marks that the view was destroyed, so the next onCreateView rebuilds from kept data instead
	 * of loading (it loads when none has come yet).
	 */
	private boolean viewDestroyed = false;

	/**
	 * onComplete does nothing until onStart has run, so calls before the fragment starts send no
	 * request.
	 */
	private boolean started = false;
	
	@SuppressWarnings("unchecked")
	Handler handler = new HotHandler(this);

	// 模拟一次滑动手势使图库翻页
	static void scrollGallery(HotFragment fragment) {
		MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 89.333336f, 265.33334f, 0);
		MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, 300.0f, 238.00003f, 0);
		// The up event is passed first and the down event second, with a horizontal velocity of
		// -2400 and no vertical velocity. Both events are recycled afterwards, because obtain
		// takes them from a shared pool.
		fragment.gallery.onFling(upEvent, downEvent, -2400.0f, 0.0f);
		downEvent.recycle();
		upEvent.recycle();
	}

	static void handleError(HotFragment fragment, ApiResult error) {
		// With no result (the request failed) the server's busy message is shown.
		switch (error != null ? error.getCode() : 0) {
		case 10001:
			fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
			fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
		// Code 10001 has already opened the login screen. Any other code, and a null error
		// (treated as 0), reaches only this toast.
		Toast.makeText(fragment.getActivity(), error != null ? error.getMessage() : fragment.getString(R.string.server_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		ImageCacheParams cache = new ImageCacheParams(this.getActivity(), tag);
		cache.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this.getActivity(), screenWidth);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(this.getActivity().getSupportFragmentManager(), cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_page, null);
		View view = rootView;
		// The gallery lives in its own inflated layout so setupAdapters can add it as the list's
		// header.
		galleryView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_view, null);
		listView = (Mylistview) view.findViewById(R.id.list_view);
		progressImage = (ImageView) view.findViewById(R.id.mProgress);
		progressImage.setVisibility(View.VISIBLE);
		gallery = (MyGallery) galleryView.findViewById(R.id.home_gallery);
		indicator = (FlowIndicator) galleryView.findViewById(R.id.myView);
		footerView = View.inflate(getActivity(), R.layout.footer, null);
		gallery.setOnItemClickListener(this);
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// Rebuilds only when the view was recreated and gallery data has arrived; otherwise,
			// e.g. on a first view or one recreated before data came, the current page is queued.
			if(viewDestroyed && galleryItems != null) {
				viewDestroyed = false;
				setupAdapters();
				bindListeners();
				// The timer is started again here because onDestroyView cancelled and cleared the
				// previous one.
				startTimer();
				hideLoading();
			} else {
				progressImage.setVisibility(View.VISIBLE);
				loadingAnimation = (AnimationDrawable) progressImage
						.getBackground();// 获取AnimationDrawable对象
				loadingAnimation.start();
				AppState.INSTANCE.executor.execute(new HotLoadTask(this, page, false));
			}
		} else {
			progressImage.setVisibility(View.GONE);
			Toast.makeText(getActivity(),	getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}
		return view;
	}

	final void setupAdapters() {
		// Adapters are created once and kept across view rebuilds, so a recreated view is bound to
		// the same adapter objects.
		if (galleryAdapter == null) galleryAdapter = new GalleryAdapter(getActivity(), galleryItems,imageLoader);
		indicator.setCount(galleryAdapter.getCount());// 设置标示点数量
		gallery.setAdapter(galleryAdapter);		
		if (listAdapter == null) listAdapter = new ProductGridAdapter(getActivity(), items,imageLoader, tag);
		// Keeps the gallery header from being added twice if setupAdapters runs again on the same
		// list.
		if (listView.getHeaderViewsCount() == 0) 
			listView.addHeaderView(galleryView);		
		// The footer is present while setAdapter runs, so older ListViews still accept footers
		// later; it is removed right after.
		listView.addFooterView(footerView);		
		listView.setAdapter(listAdapter);		
		listView.removeFooterView(footerView);
	}

	final void bindListeners() {
		gallery.setOnItemSelectedListener(new HotGalleryListener(this));
		listView.setOnScrollListener(new HotScrollListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the field lets startTimer create a new Timer for the next view, since a
		// cancelled Timer cannot be scheduled again.
		viewDestroyed = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	final void hideLoading() {
		if (loadingAnimation != null) 
			loadingAnimation.stop();
		progressImage.setVisibility(View.GONE);
	}

	final void startTimer() {
		if (timer == null) {
			timer = new Timer();
			// The first run is immediate (delay 0), then the task repeats every 5000 ms at a fixed
			// rate.
			timer.scheduleAtFixedRate(new HotTimerTask(this), 0, 5000);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Only clicks from the gallery's view id are handled; onCreateView registers this listener
		// on the gallery.
		switch (parent.getId()) {
		case R.id.home_gallery:
			// The clicked item must be a Pagination; its getPageSize value is sent to the shop
			// screen as the int "id" extra.
			int brandId = ((Pagination) gallery.getItemAtPosition(position)).getPageSize();
			Intent intent = new Intent(getActivity(),ShopActivity.class);
			intent.putExtra("id", brandId);
			startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in,	android.R.anim.fade_out);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.flushCache();
		imageLoader.setPaused(true);
		imageLoader.closeCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
	}

	@Override
	public final void onComplete() {
		// listView is still null before the first onCreateView, so the spinner check is skipped
		// then.
		if (listView != null && listView.getCount() == 0) {
			progressImage.setVisibility(View.VISIBLE);
		}
		// The request uses the current page value as it stands, whereas ForeignFragment resets to
		// 1.
		if(started) AppState.INSTANCE.executor
				.execute(new HotLoadTask(this,page, false));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Nothing in this class clears started, so every onComplete after the first start queues a
		// load.
		started = true;
	}
}
