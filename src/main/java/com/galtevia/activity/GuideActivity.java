/*
 * First-run guide of four swipeable pages with a row of dots beneath, where the dot for the
 * current page is the disabled one. onCreate inflates the pages, gives them to a ViewPagerAdapter
 * and attaches a GuidePageListener before building the dots. selectIndicator moves the disabled
 * mark when the page changes.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtevia.R;
import com.galtevia.adapter.ViewPagerAdapter;
import com.galtevia.common.AppState;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	// 引导页面
	List pages;
	// 引导页面的小圆点
	ImageView[] indicators;

	private ViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	int currentPage;//当前页面

	private void initIndicators() {
		LinearLayout indicatorsLayout = (LinearLayout) findViewById(R.id.ll);
		// One dot per page, taken in order from the children of the ll layout, which must have at
		// least as many children as there are pages.
		indicators = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			indicators[i] = (ImageView) indicatorsLayout.getChildAt(i);
			indicators[i].setEnabled(true);

		}
		currentPage = 0;
		indicators[currentPage].setEnabled(false);
	}

	// 切换当前小圆点
	static void selectIndicator(GuideActivity activity, int position) {
		// Out-of-range or unchanged positions are ignored; moving from page 0 to page 2 disables
		// dot 2, re-enables dot 0 and sets currentPage to 2.
		if (position >= 0 && position <= activity.pages.size() - 1
				&& activity.currentPage != position) {
			activity.indicators[position].setEnabled(false);
			activity.indicators[activity.currentPage].setEnabled(true);
			activity.currentPage = position;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// 引导页面背景图
		LayoutInflater inflater = LayoutInflater.from(this);
		pages = new ArrayList();
		pages.add(inflater.inflate(R.layout.what_new_one,
				null));// 添加View的方式
		pages.add(inflater.inflate(R.layout.what_new_two, null));
		pages.add(inflater.inflate(R.layout.what_new_three, null));
		pages.add(inflater.inflate(R.layout.what_new_four, null));

		pagerAdapter = new ViewPagerAdapter(pages, this);

		viewPager = (ViewPager) findViewById(R.id.guideviewpager);// 获取ViewPager对象
		viewPager.setAdapter(pagerAdapter);// 绑定Adpter

		viewPager.setOnPageChangeListener(new GuidePageListener(this));// 添加事件监听
		initIndicators();
		
		AppState.INSTANCE.addActivity(this);
	}
	
}
