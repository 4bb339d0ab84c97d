/*
 * Lists foreign cities in a ListView filled by background loads on the shared executor. The image
 * loader and its cache are built once in onCreate and outlive the view. onCreateView either
 * rebuilds the adapter from kept items, when onDestroyView set needsReload, or starts the spinner
 * and queues page 1. onComplete, the download callback, resets to page 1 and queues another load.
 * onDestroy drops pending handler messages and closes the cache.
 */
package com.galtevia.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.ForeignCityAdapter;
import com.galtevia.common.AppState;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageLoader;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.parser.NetworkUtil;

import java.util.List;

public class ForeignFragment extends Fragment implements  DownloadCallback {

	// 列表项数据
	ListView listView;

	// 列表适配器
	ForeignCityAdapter adapter;

	/**
	 * Data kept across view rebuilds; onCreateView reuses it when needsReload is set.
	 */
	List items;

	View footerView;

	private ImageView progressImage;

	private AnimationDrawable loadingAnimation;

	/**
	 * Name the image cache is registered under.
	 */
	private String tag = "ForeignFragment";

	int page = 1;

	// 标识列表数据是否需要重新加载
	private boolean needsReload = false;

	// 标识是否可以加载数据
	boolean canLoad = true;

	boolean loading = false;

	ImageLoader imageLoader;

	@SuppressWarnings("unchecked")
	Handler handler = new ForeignHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		ImageCacheParams cache = new ImageCacheParams(this.getActivity(), tag);
		// A 0.01 memory-cache share, far below the 0.25 used by the other screens.
		cache.setMemCacheSizePercent(0.01f);
		imageLoader = new ImageLoader(this.getActivity(), screenWidth);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(this.getActivity().getSupportFragmentManager(), cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_destinations, null);
		listView = (ListView) view.findViewById(R.id.foreign_list_view);
		progressImage = (ImageView) view.findViewById(R.id.foreign_Progress);
		footerView = View.inflate(getActivity(), R.layout.footer, null);
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// Both the flag and kept items are needed; a view rebuilt before any items arrived
			// takes the load path instead.
			if (needsReload && items != null) {
				needsReload = false;
				adapter = new ForeignCityAdapter(getActivity(), items,imageLoader);
				// On older Android, a ListView accepts footers later only if one was present when
				// setAdapter ran; adding and then removing one keeps later footers possible.
				listView.addFooterView(footerView);
				listView.setAdapter(adapter);
				listView.removeFooterView(footerView);
				bindScrollListener();
				hideLoading();
			} else {
				progressImage.setVisibility(View.VISIBLE);
				loadingAnimation = (AnimationDrawable) progressImage
						.getBackground();// 获取AnimationDrawable对象
				loadingAnimation.start();
				// With no network nothing is requested; the fragment only warns until onComplete is
				// called.
				AppState.INSTANCE.executor.execute(new ForeignLoadTask(this,page, false));
			}
		} else {
			// With no network nothing is queued here, so the list stays empty until onComplete or
			// a later view creation queues a load.
			progressImage.setVisibility(View.GONE);
			Toast.makeText(getActivity(),	getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		imageLoader.closeCache();
	}

	/**
	 * The null check covers the case where no spinner animation was ever fetched.
	 */
	final void hideLoading() {
		if (loadingAnimation != null)
			loadingAnimation.stop();
		progressImage.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Lets the next onCreateView rebuild from the kept items instead of requesting them again.
		needsReload = true;
	}

	final void bindScrollListener() {
		// Attaches a fresh listener object that holds this fragment.
		listView.setOnScrollListener(new ForeignScrollListener(this));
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
		// The spinner is shown only when the list is empty; otherwise existing rows stay visible
		// during the reload, which starts again from the first page.
		if (listView.getCount() == 0) {
			progressImage.setVisibility(View.VISIBLE);
		}
		page = 1;
		// Unlike HotFragment, no lifecycle flag gates this request.
		AppState.INSTANCE.executor
				.execute(new ForeignLoadTask(this,page, false));
	}

}
