/*
 * Applies brand coupon results from BrandRecommendLoader to MorePromotionActivity on the UI
 * thread. Message 100 carries a BrandDetail or null and either installs a new adapter over its
 * coupons or shows the empty hint; message 101 carries the next page's coupons or null and appends
 * them.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.adapter.BrandAdapter;
import com.galtevia.model.BrandDetail;
import com.galtevia.model.Coupon;

import java.util.List;

final class PromotionHandler extends Handler {
    final MorePromotionActivity activity;
    
    PromotionHandler(MorePromotionActivity argActivity) {
        activity = argActivity;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 100:
                MorePromotionActivity.stopProgressAnimation(activity);
                BrandDetail loadBrandDetail = (BrandDetail)msg.obj;
                // A failed first load arrives with no object, so a null detail and an empty coupon
                // list both lead to the empty hint.
                List<Coupon> loadCoupons = loadBrandDetail == null ? null : loadBrandDetail.getCoupons();
                if (loadCoupons != null && loadCoupons.size() > 0) {
                    activity.promotions = loadCoupons;
                    activity.adapter = new BrandAdapter(activity, activity.promotions, activity.imageLoader);
                    // Before Android 4.4 a footer can only be added before setAdapter; adding and
                    // removing it here allows the loading footer to be added later.
                    activity.promotionList.addFooterView(activity.footerView);
                    activity.promotionList.setAdapter(activity.adapter);
                    activity.promotionList.removeFooterView(activity.footerView);
                } else {
                    activity.emptyHintView.setVisibility(View.VISIBLE);
                }
                break;
            case 101:
                List<Coupon> moreCoupons = (List<Coupon>)msg.obj;
                if (moreCoupons != null) {
                    // page advances for any non-null list, even an empty one, while a failure
                    // (null) requests the same page again next time.
                    activity.page++;
                    activity.promotions.addAll(moreCoupons);
                    activity.adapter.notifyDataSetChanged();
                }
                // Loading is re-enabled and the progress image and footer removed after both
                // success and failure.
                MorePromotionActivity.enableLoadMore(activity);
                activity.progressImage.setVisibility(View.GONE);
                if (activity.promotionList.getFooterViewsCount() > 0) {
                    activity.promotionList.removeFooterView(activity.footerView);
                }
                break;
        }
    }
}
