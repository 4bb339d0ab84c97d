/*
 * Hosts two coupon pages, not-used and used, in a ViewPager with two tab labels and a sliding
 * underline. Tapping a label moves the pager to its index. The page-change listener recolours the
 * labels and animates the underline between the two halves of the screen. A connectivity receiver
 * is registered in onCreate and unregistered in onDestroy; it shows a warning when the network is
 * down and otherwise tells both fragments to reload. The adapter reads the count and the items
 * live from the fragments list built in onCreate.
 */
package com.galtevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.fragment.NotUsedFragment;
import com.galtevia.fragment.UsedFragment;
import com.galtevia.parser.NetworkUtil;

import java.util.ArrayList;

public class MyCouponsActivity extends FragmentActivity {

	ImageView bottomLine;

	TextView noUseTab, usedTab;

	ViewPager viewPager;

	/**
	 * Left margin that centres the underline inside a half-screen tab; computed once in onCreate.
	 */
	int offset = 0;

	int currentIndex = 0;

	/**
	 * bottom_line_width is the underline's layout width as declared, read before onCreate widens
	 * it; screeanW is the display width in pixels.
	 */
	int bottom_line_width, screeanW;

	private RelativeLayout headLayout;

	private TextView headText;

	private ImageView leftMenuImage;

	private View searchButton;

	/**
	 * Holds the not-used fragment at index 0 and the used fragment at index 1; the tab indices and
	 * the page-selection colours depend on that order.
	 */
	ArrayList fragments = null;

	private MyFragmentPagerAdapter pagerAdapter;

	NotUsedFragment notUsedFragment;

	UsedFragment usedFragment;
	
	private IntentFilter intentFilter;
	
	/**
	 * Connectivity receiver; onCreate registers it and onDestroy unregisters the instance held
	 * here.
	 */
	private NetworkReceiver networkReceiver = new NetworkReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcoupons);
		viewPager = (ViewPager) findViewById(R.id.vp_list);
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		noUseTab = (TextView) findViewById(R.id.no_use);
		usedTab = (TextView) findViewById(R.id.used);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headText = (TextView) findViewById(R.id.head_text);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		searchButton = findViewById(R.id.search_btn);
		bottom_line_width = bottomLine.getLayoutParams().width;// 获取下划线的宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
		screeanW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 1080 px screen and a 200 px underline give (540 - 200) / 2 = 170, which
		// centres the line under the first half.
		offset = (screeanW / 2 - bottom_line_width) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		bottomLine.setImageMatrix(matrix);// 设置动画初始位置
		ViewGroup.LayoutParams layoutParams = bottomLine
				.getLayoutParams();// 取得控件参数
		// The original width must already have been read for the offset before this resize
		// replaces it with half the screen.
		layoutParams.height = 10;// 设置高
		layoutParams.width = screeanW / 2;// 设置宽
		bottomLine.setLayoutParams(layoutParams);
		noUseTab.setOnClickListener(new TabClickListener(0));
		usedTab.setOnClickListener(new TabClickListener(1));
		fragments = new ArrayList();
		notUsedFragment = new NotUsedFragment();
		usedFragment = new UsedFragment();
		fragments.add(notUsedFragment);
		fragments.add(usedFragment);
		pagerAdapter = new MyFragmentPagerAdapter(this,
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new CouponPageChangeListener());
		headText.setText(getString(R.string.promo_code));
		leftMenuImage.setImageResource(R.drawable.return_back);
		searchButton.setVisibility(View.GONE);
		headLayout.setOnClickListener(new CouponHeadBackListener());
		// 网络状态响应
		intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver=new NetworkReceiver(this);
		// The receiver stays registered for the activity's whole life, until onDestroy.
		registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * 头部返回键监听类
	 *
	 */
	private class CouponHeadBackListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			MyCouponsActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out); 
		}
	}

	/**
	 * 头标点击监听
	 *
	 */
	public class TabClickListener implements OnClickListener {
		/**
		 * Page the label jumps to: 0 for the not-used tab, 1 for the used tab.
		 */
		private int index = 0;

		public TabClickListener(int index) {
			this.index = index;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);// 设置viewPage当前项为指定项
		}
	};

	/**
	 * 页卡切换监听
	 *
	 */
	public class CouponPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only positions 0 and 1 exist. The selected label turns white and the other turns
			// grey.
			switch (position) {
			case 0:
				noUseTab.setTextColor(Color.rgb(255, 255, 255));
				usedTab.setTextColor(Color.rgb(204, 204, 204));
				break;
			case 1:
				noUseTab.setTextColor(Color.rgb(204, 204, 204));
				usedTab.setTextColor(Color.rgb(255, 255, 255));
				break;
			}
			// Animates from the other tab's position to the selected one's.
			Animation animation = new TranslateAnimation(Animation.ABSOLUTE,
					(1 - position) * screeanW / 2 + offset, Animation.ABSOLUTE, position * screeanW / 2 + offset,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			// Worked example for position 1 with a 1080 px screen and offset 170: the start is 0 *
			// 540 + 170 = 170 and the end is 540 + 170 = 710. Position 0 reverses those two
			// values.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			bottomLine.startAnimation(animation);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver was never registered, so this depends on
		// onCreate having reached registerReceiver.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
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

	/**
	 * 自定义FragmentPagerAdapter
	 *
	 */
	public static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Keeps the activity, so getCount and getItem read its fragments list at call time.
		 */
		public MyFragmentPagerAdapter(MyCouponsActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public int getCount() {

			return activity.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A position past the end falls back to the first fragment instead of throwing.
			return position < activity.fragments.size() ? (Fragment) activity.fragments.get(position) : (Fragment) activity.fragments.get(0);
		}
		final MyCouponsActivity activity;
	}

	/**
	 * 广播接收者
	 */
	public static class NetworkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks live connectivity on each broadcast. When the network is back, both fragments
			// reload through the activity's fields, which onCreate filled before registering.
			boolean isNetworkAvailable=NetworkUtil.isNetworkAvailable(context);
			if(!isNetworkAvailable){
				Toast.makeText(activity, activity.getResources().getString(R.string.network_invalid),Toast.LENGTH_LONG).show();
			}else{
				//重新加载数据
				activity.notUsedFragment.loadData();
				activity.usedFragment.loadData();
			}
		}
		public NetworkReceiver(MyCouponsActivity activity) {
			super();
			this.activity = activity;
		}
		final MyCouponsActivity activity;

	}
}
