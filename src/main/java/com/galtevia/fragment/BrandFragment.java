/*
 * Shows brands in a list indexed by letter tabs, under a header of recommended products laid out
 * two per row. Loading runs as BrandLoadTask on AppState's shared pool, started from onCreateView
 * or onComplete. populateBrands turns the held brands into sorted, letter-hinted entries for
 * BrandListAdapter. dataLoaded, set in onDestroyView, lets a rebuilt view redraw the data the
 * fragment still holds instead of loading again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.LoginActivity;
import com.galtevia.adapter.BrandListAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.model.BrandItem;
import com.galtevia.model.LabeledValue;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.BrandComparator;
import com.galtevia.tool.ImageLoader;
import com.galtevia.tool.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BrandFragment extends Fragment implements TabHost.TabContentFactory,
		DownloadCallback {

	ListView brandListView;
	List brands;
	List products;
	HashMap brandMap;
	View headerView;
	LinearLayout productsLayout;
	ViewGroup.LayoutParams layoutParams;
	private BrandListAdapter brandAdapter;
	private TabHost tabHost;
	private ImageView dividerView;
	private LinearLayout tabLayout;
	private PinyinHelper pinyinHelper;
	private BrandComparator brandComparator;
	private String tag = "BrandFragment";
	private View footerView;
	ImageView progressView;
	ImageLoader imageLoader;
	private AnimationDrawable progressAnimation;
	private boolean dataLoaded = false;
	private boolean firstLoad = true;
	private boolean loading = false;
	private LinearLayout tipLayout;
	private TextView titleView;

	/**
	 * Tab labels in order: '#' at index 0 is the hint for brands whose pinyin does not start with
	 * A to Z, followed by A to Z. populateBrands gives each brand one of these as its hint.
	 */
	private final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G",
		"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
		"U", "V", "W", "X", "Y", "Z" };
	
	String fragmentName = "BrandFragment";

	Handler handler = new BrandHandler(this);

	/**
	 * Code 10001 opens LoginActivity with a fade before the toast. Every code, 10001 included,
	 * then shows a long toast with the result's message.
	 */
	static void showError(BrandFragment fragment, ApiResult result) {
		// With no result (the request failed) the server's busy message is shown.
		switch (result != null ? result.getCode() : 0) {
		// the session is no longer valid, so the user has to log in again
		case 10001:
			fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
			fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		default:
			break;
		}
		Toast.makeText(fragment.getActivity(), result != null ? result.getMessage() : fragment.getString(R.string.server_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * The progress image is shown only while the list has no rows, so a refresh does not cover
	 * rows already on screen; a fresh BrandLoadTask is then queued. Unlike showProgress, this does
	 * not start the animation.
	 */
	@Override
	public final void onComplete() {
		if (brandListView != null && brandListView.getCount() == 0) {
			progressView.setVisibility(View.VISIBLE);
		}
		
		AppState.INSTANCE.executor.execute(new BrandLoadTask(this));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		
		// The memory cache gets a 0.01 share, against 0.25 in CategoryFragment, and the loader is
		// given the screen width in pixels.
		ImageCacheParams cache = new ImageCacheParams(this.getActivity(), this.tag);
		cache.setMemCacheSizePercent(0.01f);
		
		imageLoader = new ImageLoader(this.getActivity(), width);
		imageLoader.setLoadingImage();
		imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_brand, null);
		
		headerView = View.inflate(getActivity(), R.layout.recommended_brands, null);
		brandListView = (ListView) view.findViewById(R.id.brand_list_view);
		progressView = (ImageView) view.findViewById(R.id.brand_Progress);
		tipLayout = (LinearLayout) view.findViewById(R.id.tip);
		footerView = View.inflate(getActivity(), R.layout.footer, null);
		dividerView = (ImageView) view.findViewById(R.id.bar_diver);

		this.brandMap = new HashMap();
		this.tabHost = (TabHost) view.findViewById(R.id.tabhost);

		// setup() must come before any addTab, because this TabHost is found by id rather than
		// hosted by a TabActivity.
		this.tabHost.setup();
		this.setupTabs();

		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// True only after the view was destroyed and rebuilt, so the data already held is
			// redrawn without a new load; with no data held, it is loaded.
			if (dataLoaded) {
				dataLoaded = false;
				hideProgress();
				this.productsLayout = ((LinearLayout) this.headerView
						.findViewById(R.id.linearlayout));
				if (this.products != null) {
					// Products fill the header two per row, with row i taking products 2i and
					// 2i+1. With 5 products, size/2 is 2, so rows 0 and 1 get products 0 to 3 and
					// product 4 is not placed.
					for (int i = 0; i < this.products.size() / 2; i++) {
						RelativeLayout row = (RelativeLayout) this.productsLayout.getChildAt(i);
						for (int j = 0; j < 2; j++) {
							BrandItem product = (BrandItem) this.products.get(i * 2 + j);
							LinearLayout itemLayout = (LinearLayout) row.getChildAt(j);
							itemLayout.setOnClickListener(new BrandItemClickListener(this, i * 2 + j));
							ImageView pic = (ImageView) itemLayout.getChildAt(0);
							TextView title = (TextView) itemLayout.getChildAt(1);
							title.setText(product.getName());
							imageLoader.displayImage(product.getImageUrl(), pic);
							layoutParams = pic.getLayoutParams();
							// Height is 11/32 and width 11/24 of the screen width, a 3:4 ratio; on
							// a 1080-pixel screen that is 371 by 495 pixels after integer
							// division.
							layoutParams.height = AppState.screenWidthPx * 11 / 32;
							layoutParams.width = AppState.screenWidthPx * 11 / 24;
							pic.setLayoutParams(layoutParams);
						}
					}
					this.populateBrands();
				} else {
					// dataLoaded was set but no products are held, so this path loads as on a
					// first view.
					showProgress();	
					AppState.INSTANCE.executor.execute(new BrandLoadTask(this));
				}
			} 
			else {
				showProgress();
				AppState.INSTANCE.executor.execute(new BrandLoadTask(this));
			}
		} 
		else {
			this.hideProgress();
			Toast.makeText(this.getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
		}

		return view;
	}

	/**
	 * Copies each held brand into a new LabeledValue with the same unit, value and label plus a
	 * letter hint. The copies are sorted with BrandComparator and shown under the header. brands
	 * must be non-null and the views from onCreateView must exist.
	 */
	final void populateBrands() {
		
		this.pinyinHelper = PinyinHelper.getInstance();
		this.brandComparator = new BrandComparator();
		List brandTemps = this.brands;
		List brandTempList = new ArrayList();
		for (int i = 0; i < brandTemps.size(); i++) {
			LabeledValue brandTemp = new LabeledValue();
			brandTemp.setUnit(((LabeledValue) brandTemps.get(i)).getUnit());
			brandTemp.setValue(((LabeledValue) brandTemps.get(i)).getValue());
			
			brandTemp.setLabel(((LabeledValue) brandTemps.get(i)).getLabel());
			String pinyin = this.pinyinHelper.toPinyin(((LabeledValue) brandTemps.get(i)).getUnit());
			// The hint is the first pinyin character, upper-cased, if it is A to Z; a pinyin
			// starting with a digit or symbol gets '#'.
			String firstLetter = pinyin.substring(0, 1).toUpperCase();
			if (firstLetter.matches("[A-Z]")) {
				brandTemp.setHint(firstLetter.toUpperCase());
			} else {
				brandTemp.setHint("#");
			}
			brandTempList.add(brandTemp);
		}
		Collections.sort(brandTempList, this.brandComparator);
		// The header must be added before setAdapter, because older ListView versions accept
		// header views only before an adapter is set.
		this.brandListView.addHeaderView(this.headerView);
		this.brandAdapter = new BrandListAdapter(this.getActivity(),brandTempList, this.brandMap);
		this.brandListView.addFooterView(this.footerView);
		this.brandListView.setAdapter(this.brandAdapter);
		this.brandListView.removeFooterView(this.footerView);
		hideProgress();
		this.tabHost.setVisibility(View.VISIBLE);
		this.tipLayout.setVisibility(View.VISIBLE);
		this.dividerView.setVisibility(View.VISIBLE);
	}

	@Override
	public View createTabContent(String tag) {
		return new View(this.getActivity());
	}

	private void setupTabs() {
		// Each tab's content is an empty View from createTabContent, so the tabs act only as a
		// letter index handled by BrandTabChangeListener. Repeating setCurrentTab and
		// setOnTabChangedListener for each tab leaves tab 0 selected and one listener active.
		for (int i = 0; i < letters.length; i++) {
			tabLayout = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.tabwighet, null);
			titleView = (TextView) this.tabLayout.findViewById(R.id.tv_title);
			titleView.setText(letters[i]);

			tabHost.addTab(tabHost.newTabSpec(letters[i]).setIndicator(tabLayout).setContent(this));
			tabHost.setCurrentTab(0);
			tabHost.setOnTabChangedListener(new BrandTabChangeListener(this));
		}
	}

	private void showProgress() {
		progressView.setVisibility(View.VISIBLE);
		// The progress image's background must be an AnimationDrawable, or this cast throws.
		progressAnimation = (AnimationDrawable) progressView.getBackground();
		progressAnimation.start();
	}

	private void hideProgress() {
		// progressAnimation stays null until showProgress first runs; the redraw path in
		// onCreateView calls hideProgress before that ever happens.
		if (progressAnimation != null) {
			progressAnimation.stop();
		}
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every pending message and callback, so nothing queued for this fragment is
		// handled after it is destroyed.
		this.handler.removeCallbacksAndMessages(null);
		this.imageLoader.closeCache();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment and its fields outlive its view, so the next onCreateView sees this flag
		// and reuses the held data.
		dataLoaded  = true;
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
