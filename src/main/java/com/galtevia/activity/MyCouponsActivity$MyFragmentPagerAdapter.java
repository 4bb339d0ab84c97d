package com.galtevia.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 自定义FragmentPagerAdapter
 *
 */
public class MyCouponsActivity$MyFragmentPagerAdapter extends FragmentPagerAdapter {
	public MyCouponsActivity$MyFragmentPagerAdapter(MyCouponsActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		
		// The page count follows the activity's fragment list, which holds two fragments.
		return activity.fragments.size();
	}
	
	@Override
	public Fragment getItem(int arg0) {
		// An index past the list end falls back to the first fragment instead of throwing.
		return arg0 < activity.fragments.size() ? (Fragment) activity.fragments.get(arg0) : (Fragment) activity.fragments.get(0);
	}
	final MyCouponsActivity activity;
}
