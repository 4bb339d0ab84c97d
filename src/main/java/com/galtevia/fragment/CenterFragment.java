/*
 * Builds the main screen: a pager of four content pages under a scrollable tab strip, a header
 * with menu and search buttons, and a network-warning bar. onCreate creates the page fragments
 * once and stores them in a list. onCreateView binds the views and connects the pager adapter to
 * that list and to the tab strip. onActivityCreated then attaches the click listeners, so it
 * depends on onCreateView having run first. When a page is selected, the fragment stores its
 * index, notifies the registered callback and moves the tab strip.
 */
package com.galtevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.activity.MainActivity;
import com.galtevia.adapter.TabViewFactory;
import com.galtevia.view.MyGallery;
import com.galtevia.view.ScrollableTabView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 主界面容器：包含tab和换页viewpager
 */
public class CenterFragment extends Fragment implements
		OnPageChangeListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener {
	/*
	 * control view
	 */
	private ViewPager viewPager;
	private TextView headText;
	private View menuButton, searchButton;
	/**
	 * Its visibility is set by showNetworkWarning, and tapping it opens the system wireless
	 * settings.
	 */
	private RelativeLayout networkWarningLayout; // 断网警告

	/*
	 * attribute var
	 */
	ArrayList fragments = null;
	private Activity activity;
	/**
	 * Index last reported by onPageSelected; it stays 0 until a page is selected.
	 */
	private int currentPage;

	/*
	 * ui var
	 */
	private CenterFragmentCallback selectListener;
	private MyFragmentPagerAdapter pagerAdapter;

	private ScrollableTabView tabView;

	private TabViewFactory tabAdapter;

	/**
	 * Screen width in pixels, read in onCreate and passed to TabViewFactory so the tabs can be
	 * sized against it.
	 */
	private int screenWidth;
	/**
	 * Serves pages straight from the fragments list; the page count is the list size.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// An out-of-range position falls back to the first page instead of throwing. For
			// example, with four pages, position 5 returns the category fragment.
			if (position < fragments.size()) {
				return (Fragment) fragments.get(position);
			}
			return (Fragment) fragments.get(0);
		}

	}

	/**
	 * Public handle to the first page; the same object is at index 0 of fragments.
	 */
	public CategoryFragment categoryFragment;

	/**
	 * The callback runs on every page change; it may stay null, because onPageSelected checks for
	 * null.
	 */
	public final void setSelectListener(CenterFragmentCallback listener) {
		this.selectListener = listener;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		// Each pull starts its own RefreshDelayTask, so overlapping pulls start separate tasks.
		new RefreshDelayTask(refreshView).execute();
	}

	/**
	 * 显示网络错误页
	 */
	public final void showNetworkWarning(boolean show) {
		if (show) {
			networkWarningLayout.setVisibility(View.VISIBLE);
		} else {
			networkWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides returning whether index 0 is showing, each call writes the opposite value into the
	 * static MyGallery.notOnFirstPage flag.
	 */
	public final boolean isAtFirstPage() {
		boolean ret = true;
		if (viewPager.getCurrentItem() == 0) {
			MyGallery.notOnFirstPage = false;
		} else {
			MyGallery.notOnFirstPage = true;
			ret = false;
		}
		return ret;
	}

	public final boolean isAtLastPage() {
		boolean ret = false;
		// The last page is index size minus one; with four pages that is index 3.
		if (viewPager.getCurrentItem() == fragments.size() - 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * getters
	 */
	public final MyFragmentPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views assigned in onCreateView must exist here; otherwise these calls hit null.
		menuButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		networkWarningLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both header actions cast the host to MainActivity, so this fragment must be hosted by
		// that activity.
		case R.id.head_layout_showLeft:
			((MainActivity) getActivity()).toggleMenu();
			break;
		case R.id.search_btn:
			((MainActivity) getActivity()).openSearch();
			break;
		case R.id.network_waring:
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		activity = getActivity();
		// The pages are built only when the list is absent, so a repeated onCreate on an instance
		// that still has its list keeps the same page objects.
		if (fragments == null) {
			fragments = new ArrayList();

			categoryFragment = new CategoryFragment();
			GiftPromotionsFragment coupon = new GiftPromotionsFragment();
			BrandFragment recommend = new BrandFragment();
			DestinationsFragment destination = new DestinationsFragment();

			fragments.add(categoryFragment);
			fragments.add(coupon);
			fragments.add(recommend);
			fragments.add(destination);


		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_center, null);
		// Setting even a null listener makes the container clickable, so taps on empty areas stop
		// here and do not reach views behind it.
		view.findViewById(R.id.center_layout).setOnClickListener(null);
		menuButton = view.findViewById(R.id.head_layout_showLeft);
		searchButton = view.findViewById(R.id.search_btn);
		headText = (TextView) view.findViewById(R.id.head_text);
		viewPager = (ViewPager) view.findViewById(R.id.vp_list);
		networkWarningLayout = (RelativeLayout) view
				.findViewById(R.id.network_waring);
		headText.setText("");
		// Pages are added through the fragment manager that hosts this fragment.
		pagerAdapter = new MyFragmentPagerAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		tabView = (ScrollableTabView) view
				.findViewById(R.id.scrollabletabview);

		tabAdapter = new TabViewFactory(activity, screenWidth);
		tabView.setAdapter(tabAdapter);
		tabView.setViewPager(viewPager);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check makes a second call harmless; clearing the list drops the page references
		// before the field itself is set to null.
		if (fragments != null) {
			fragments.clear();
			fragments = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// currentPage is stored before the callback runs, so the callback sees the new index
		// through getCurrentPage.
		currentPage = position;
		if (selectListener != null) {
			selectListener.onCenterAction();
		}
		// tabView is null-checked because it exists only after onCreateView.
		if (tabView != null) {
			tabView.selectTab(position);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("state", "state");
	}

}
