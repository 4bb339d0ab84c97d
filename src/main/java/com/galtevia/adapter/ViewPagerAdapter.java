/*
 * Pages through a fixed list of views. instantiateItem adds the page view to the ViewPager and
 * returns that same view, so isViewFromObject can compare by identity, and destroyItem removes it.
 * The last page's start button is bound to StartAppClickListener.
 */
package com.galtevia.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galtevia.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Package-visible so StartAppClickListener can reach it.
     */
    Activity activity;
    private List pages;

    public ViewPagerAdapter(List list, Activity activity) {
        this.pages = list;
        this.activity = activity;
    }

    public void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) pages.get(i));
    }

    public void finishUpdate(View view) {
    }

    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    public Object instantiateItem(View view, int i) {
        ((ViewPager) view).addView((View) pages.get(i), 0);
        // findViewById searches the whole pager, so the start button must be inside one of the
        // added pages.
        if (i == pages.size() - 1)
        {
            (view.findViewById(R.id.start_btn)).setOnClickListener(new StartAppClickListener(this));
        }
        return pages.get(i);
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public Parcelable saveState() {
        // Nothing is saved, so after a restore the pages come again from the list.
        return null;
    }

    public void startUpdate(View view) {
    }
}
