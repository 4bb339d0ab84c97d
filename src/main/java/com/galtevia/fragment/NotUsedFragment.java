/*
 * Shows the list of unused coupons, loaded in the background on the shared executor. The view is
 * built with the spinner running but queues no request itself; onResume queues one for the current
 * page each time the fragment resumes. loadData lets the coupons screen ask for a reload. For code
 * 10001, handleError opens the login screen and sets pendingLoad, so the next onStart queues a
 * reload. The image cache is flushed, paused and closed on pause, then closed again on destroy.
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
import com.galtevia.tool.ImageLoader;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.parser.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NotUsedFragment extends Fragment {

	// 列表项
	ListView listView;

	View footerView;

	ImageView progressImage;

	CouponAdapter adapter;

	/**
	 * Starts as an empty list, so it is never null.
	 */
	List items = new ArrayList();

	ProgressBar progressBar;

	TextView hintText;

	AnimationDrawable loadingAnimation;

	int page = 1;

	private String tag = "NotUsedFragment";

	private String logTag = "NotUsedFragment";

	boolean canLoad = true;

	// 标识列表数据是否需要重新加载
	boolean needsReload = false;

	/**
	 * Set by handleError for code 10001 and consumed by onStart, which queues one reload when the
	 * fragment starts again.
	 */
	boolean pendingLoad = false;

	LinearLayout searchHint;

	ImageLoader imageLoader;

	int screenHeight;

	@SuppressWarnings("unchecked")
	Handler handler = new NotUsedHandler(this);;

	/**
	 * The null check lets this run when no animation object was stored.
	 */
	static void hideLoading(NotUsedFragment fragment) {
		if (fragment.loadingAnimation != null)
			fragment.loadingAnimation.stop();
		fragment.progressImage.setVisibility(View.GONE);
	}

	/**
	 * Requires a non-null error. Code 10001 sets pendingLoad before the login screen opens; every
	 * code gets its message as a long toast.
	 */
	static void handleError(NotUsedFragment fragment, ApiResult error) {
		switch (error.getCode()) {
		case 10001:
			fragment.pendingLoad = true;
			fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
			break;
		}
		Toast.makeText(fragment.getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Attaches a fresh listener object that holds this fragment.
	 */
	static void bindScrollListener(NotUsedFragment fragment) {
		fragment.listView.setOnScrollListener(new NotUsedScrollListener(fragment));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Screen height is kept in a field; screen width is passed to the image loader.
		screenHeight = dm.heightPixels;
		ImageCacheParams cache = new ImageCacheParams(this.getActivity(), tag);
		cache.setMemCacheSizePercent(0.25f);
		imageLoader = new ImageLoader(this.getActivity(), screenWidth);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(this.getActivity().getSupportFragmentManager(), cache);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_no_use, null);
		listView = (ListView) view.findViewById(R.id.nouse_list_view);
		searchHint = (LinearLayout) view.findViewById(R.id.notused_search_hint);
		progressImage = (ImageView) view.findViewById(R.id.nouse_mProgress);
		footerView = View.inflate(getActivity(), R.layout.footer, null);
		// The footer's hint text and progress bar are looked up from the footer itself, not from
		// the fragment layout.
		hintText = (TextView) footerView.findViewById(R.id.hint);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);

		// itemClickListener is a field initializer, so it already exists when the view is built.
		listView.setOnItemClickListener(itemClickListener);

		// The spinner starts on every view creation; hideLoading is what stops it.
		progressImage.setVisibility(View.VISIBLE);
		loadingAnimation = (AnimationDrawable) progressImage.getBackground();// 获取AnimationDrawable对象
		loadingAnimation.start();
		searchHint.setVisibility(View.GONE);

		// With no network the spinner is hidden and a warning shown, but onResume still queues a
		// load.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			progressImage.setVisibility(View.GONE);
			Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		imageLoader.closeCache();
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
		// Runs on every resume, so coming back to this screen always re-requests the current page.
		// When pendingLoad was set, onStart has already queued a request for the same page before
		// this one.
		AppState.INSTANCE.executor.execute(new NotUsedLoadTask(this, page, false));
	}

	@Override
	public void onStart() {
		super.onStart();
		if (pendingLoad) {
			pendingLoad = false;
			AppState.INSTANCE.executor.execute(new NotUsedLoadTask(this, page, false));
		}
	}

	/**
	 * getResources needs the fragment to be attached to an activity.
	 */
	public final void showServerError() {
		Toast.makeText(getActivity(), this.getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * Queues the current page without resetting it; the coupons screen calls this when
	 * connectivity returns.
	 */
	public final void loadData() {
		AppState.INSTANCE.executor.execute(new NotUsedLoadTask(this, page, false));
	}

	/**
	 * 项目点击事件监听器
	 */
	AdapterView.OnItemClickListener itemClickListener = new NotUsedItemClickListener(this);;

}
