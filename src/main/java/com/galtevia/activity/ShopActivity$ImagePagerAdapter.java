package com.galtevia.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galtevia.fragment.ImageDetailFragment;

/**
 * One fragment per album image. The count is fixed when the adapter is built, so imageUrls needs
 * at least that many entries.
 */
public class ShopActivity$ImagePagerAdapter extends FragmentStatePagerAdapter {
  final ShopActivity shopActivity;
  private final int pageCount;

  public ShopActivity$ImagePagerAdapter(ShopActivity activity, FragmentManager fm,
      int count) {
    super(fm);
    shopActivity = activity;
    pageCount = count;
  }

  @Override
  public final int getCount() {
    return pageCount;
  }

  @Override
  public final Fragment getItem(final int index) {    
    // Reads the activity's fields on each call, so it picks up the current shopDetail and not a
    // copy taken at construction.
    return ImageDetailFragment.newInstance((String) shopActivity.imageUrls.get(index), shopActivity.productId, shopActivity.shopDetail);
  }
}
