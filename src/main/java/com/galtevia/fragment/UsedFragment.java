/*
 * Shows a paged list of entries in a ListView, loading each page on the shared AppState executor
 * through UsedLoadTask. onCreate sets up an ImageLoader with a memory cache sized from the screen.
 * onCreateView finds the views and starts a loading animation. onResume and loadData each queue a
 * load of currentPage. Static helpers act on a given fragment to hide the spinner, handle API
 * errors and attach a scroll listener. Pause and destroy flush or close the image cache and clear
 * queued handler messages.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.LoginActivity;
import com.galtevia.adapter.CouponAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageLoader;
import com.galtevia.tool.ImageCacheParams;

import java.util.ArrayList;
import java.util.List;

public class UsedFragment extends Fragment {
	
	private String tag = "UsedFragment";
	String logTag = "UsedFragment";
	ListView listView;
	CouponAdapter adapter;
	LinearLayout searchHintLayout;
	ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	ProgressBar footerProgressBar;
	TextView footerHint;
	ImageLoader imageLoader;
	
	View footerView;
	
	/**
	 * Paging state: currentPage starts at 1 and is passed to every UsedLoadTask, while hasMore and
	 * isLoading track the list's load status.
	 */
	List dataList = new ArrayList();
	int currentPage = 1;
	int screenHeight;
	boolean hasMore = true;
	boolean isLoading = false;
	
	/**
	 * The handler and click listener are built with a reference to this fragment, and onDestroy
	 * drops every pending handler message.
	 */
	Handler handler = new UsedFragmentHandler(this);
	AdapterView.OnItemClickListener itemClickListener = new UsedItemClickListener(this);
	
	// Stops the loading animation and hides the loading image
	static void hideLoading(UsedFragment fragment) {
		if (fragment.loadingAnimation != null) {
			fragment.loadingAnimation.stop();
		}
		if (fragment.loadingImage != null) {
			fragment.loadingImage.setVisibility(View.GONE);
		}
	}

	// Code 10001 sends the user to the login screen; the message is always shown
	static void handleError(UsedFragment fragment, ApiResult result) {
		// Any code other than 10001 falls through to default, so only the toast appears.
		switch (result.getCode()) {
			case 10001:
				// getActivity must be non-null here, since the intent, the transition and the
				// toast all use it.
				fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
				fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			default:
				break;
		}
		Toast.makeText(fragment.getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * listView is assigned only in onCreateView, so this must run after that method.
	 */
	static void attachScrollListener(UsedFragment fragment) {
		fragment.listView.setOnScrollListener(new UsedScrollListener(fragment));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Requires an attached activity; the width goes to the image loader and the height is
		// kept in screenHeight.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		ImageCacheParams cache = new ImageCacheParams(getActivity(), tag);
		// The image cache takes a quarter of memory.
		cache.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(getActivity(), screenWidth);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cache);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's layout params from XML are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_used, null);
		
		listView = (ListView)view.findViewById(R.id.used_list_view);
		//搜索提示
		searchHintLayout = (LinearLayout)view.findViewById(R.id.used_search_hint);
		//loading ImageView
		loadingImage = (ImageView)view.findViewById(R.id.used_mProgress);
		//footer
		footerView = View.inflate(getActivity(), R.layout.footer, null);
		footerHint = (TextView)footerView.findViewById(R.id.hint);
		footerProgressBar = (ProgressBar)footerView.findViewById(R.id.progressBar);
		//item click listener
		listView.setOnItemClickListener(itemClickListener);
		
		loadingImage.setVisibility(View.VISIBLE);
		// The cast needs the layout to give the loading image an AnimationDrawable background, or
		// a ClassCastException is thrown.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.start();
		searchHintLayout.setVisibility(View.GONE);
		// With no network the spinner is hidden and a toast is shown, but the view is still
		// returned fully set up.
		if(!NetworkUtil.isNetworkAvailable(getActivity())) {
			loadingImage.setVisibility(View.GONE);
			Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every queued callback and message, so none runs against a destroyed
		// fragment.
		handler.removeCallbacksAndMessages(null);
		imageLoader.closeCache();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending cache writes are flushed before the image loader pauses and its cache is
		// closed.
		imageLoader.flushCache();
		imageLoader.setPaused(true);
		imageLoader.closeCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setPaused(false);
		// Every resume, including the first, queues a load of currentPage, so returning to the
		// fragment requests that page again.
		AppState.INSTANCE.executor.execute( new UsedLoadTask(this, currentPage, false) );
	}

	/**
	 * getString needs the fragment attached to an activity.
	 */
	public final void showNoMoreData() {
		Toast.makeText(getActivity(), getString(R.string.no_more_data), Toast.LENGTH_LONG).show();
	}

	public final void loadData() {
		// This queues the same request as onResume and does not check isLoading or hasMore before
		// doing so.
		AppState.INSTANCE.executor.execute( new UsedLoadTask(this, currentPage, false) );
	}
	
}
