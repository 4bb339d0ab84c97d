/*
 * Lists product categories and, for the tapped one, opens DetailCategoryActivity with its id and a
 * title chosen by app language. Categories load as CategoryLoadTask on AppState's shared pool,
 * started from onCreateView or onComplete. dataLoaded, set in onDestroyView, lets a rebuilt view
 * reuse the held categories. The ImageLoader built in onCreate is handed to CategoryAdapter, then
 * paused, flushed and closed when the fragment pauses.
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
import android.widget.ListView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.DetailCategoryActivity;
import com.galtevia.adapter.CategoryAdapter;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.model.CategoryItem;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class CategoryFragment extends Fragment implements DownloadCallback {
	ListView listView;
	List categories;
	CategoryAdapter categoryAdapter;
	ImageLoader imageLoader;
	private String tag = "CategoryFragment";
	private ImageView progressView;
	private AnimationDrawable progressAnimation;
	private boolean dataLoaded = false;
	private String selectedTitle;

	Handler handler = new CategoryHandler(this);
	
	/**
	 * progressAnimation is null until the loading path of onCreateView starts it, hence the check.
	 */
	final void hideProgress() {
		if (this.progressAnimation != null) {
			this.progressAnimation.stop();
		}
		
		this.progressView.setVisibility(View.GONE);
	}
	
	@Override
	public final void onComplete() {
		// The progress image is shown only when the list has no rows, then a fresh
		// CategoryLoadTask is queued. The animation is not restarted here.
		if (listView != null && listView.getCount() == 0) {
			progressView.setVisibility(View.VISIBLE);
		}
		
		AppState.INSTANCE.executor.execute(new CategoryLoadTask(this));
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		
		ImageCacheParams cache = new ImageCacheParams(getActivity(), tag);
		// A 0.25 memory-cache share, larger than BrandFragment's 0.01.
		cache.setMemCacheSizePercent(0.25f);
		
		imageLoader = new ImageLoader(getActivity(), widthPixels);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_category, null);
		listView = (ListView) view.findViewById(R.id.catagorylist_view);
		
		progressView = (ImageView) view.findViewById(R.id.mProgress);
		// itemClickListener is a field initialised when the fragment is constructed, so it is
		// already set when onCreateView runs.
		listView.setOnItemClickListener(itemClickListener);
		
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// Set when the view was destroyed and rebuilt; the held categories are reused without
			// a reload, and with none held they are loaded.
			if (this.dataLoaded && categories != null) {
				dataLoaded = false;
				categoryAdapter = new CategoryAdapter(getActivity(), categories, imageLoader);
				listView.setAdapter(categoryAdapter);
				hideProgress();
			}
			else {
				progressView.setVisibility(View.VISIBLE);
				
				// The progress image's background must be an AnimationDrawable for this cast.
				progressAnimation = (AnimationDrawable) progressView.getBackground();
				progressAnimation.start();
				
				AppState.INSTANCE.executor.execute(new CategoryLoadTask(this));
			}
		} else {
			progressView.setVisibility(View.GONE);
			Toast.makeText(this.getActivity(), getString(R.string.network_invalid),
					Toast.LENGTH_LONG).show();
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);
	
	/**
	 * Sends an analytics event with AnalyticsKeys.category and pressBtn, labelled with the
	 * category's name, then starts DetailCategoryActivity. position indexes categories directly,
	 * so it must be in range.
	 */
	public final void onCategoryClicked(int position) {
		com.google.analytics.tracking.android.EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(AnalyticsKeys.category, 
				AnalyticsKeys.pressBtn,((CategoryItem) categories.get(position)).getName(), null).build());
		// Only the exact code "en" selects the English name; any other language uses getName.
		if (AppState.INSTANCE.language.equals("en")) {
			selectedTitle = ((CategoryItem) categories.get(position)).getEnglishName();
		} 
		else {
			selectedTitle = ((CategoryItem) categories.get(position)).getName();
		}
		
		Intent intent = new Intent(getActivity(),DetailCategoryActivity.class);
		intent.putExtra("id", ((CategoryItem) categories.get(position)).getId());
		intent.putExtra("title", this.selectedTitle);
		startActivity(intent);

		// The fade replaces the default activity transition and must follow startActivity to apply
		// to it.
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending handler work so that nothing queued is handled after destruction.
		this.handler.removeCallbacksAndMessages(null);
		this.imageLoader.closeCache();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next onCreateView reuses categories instead of loading, since the fragment outlives
		// its view.
		this.dataLoaded = true;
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
}
