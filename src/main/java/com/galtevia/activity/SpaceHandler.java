/*
 * Fills MySpaceActivity's profile screen on the UI thread from the user record posted by
 * UserInfoLoader. Message 100 carries a Schedule whose getters supply the counts, city, phone,
 * birthday, title and avatar URL; it shows the scroll view and stops the progress animation even
 * when the record is null. Each text is adjusted before display: the literal string "null" becomes
 * "0" for counts or empty for the other texts, and counts of a set length are cut to their leading
 * digits with a 万 suffix. Message 110 hides the progress image and passes the ApiResult to
 * handleError.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.model.ApiResult;
import com.galtevia.model.Schedule;

final class SpaceHandler extends Handler {
    
    final MySpaceActivity activity;
    
    SpaceHandler(MySpaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 100:
                activity.scrollView.setVisibility(View.VISIBLE);
                MySpaceActivity.stopProgressAnimation(activity);
                final Schedule responseData = (Schedule)msg.obj;
                if (responseData != null) {
                    // Each getter used here must return non-null, since the equals("null") checks
                    // below would throw on a null.
                    activity.promoCodeCountText = responseData.getReminder();
                    activity.attentionCountText = responseData.getNotes();
                    activity.cityText = responseData.getDate();
                    activity.phoneValue = responseData.getLocation();
                    activity.integralCountText = responseData.getStatus();
                    activity.birthdayValue = responseData.getColor();
                    // large counts are shown abbreviated in units of ten thousand
                    if (activity.promoCodeCountText.equals("null")) {
                        activity.promoCodeCountText = "0";
                    } else {
                        // Five digits keep the first digit and six keep the first two, so 12345
                        // shows as 1万 and 234567 as 23万; the remainder is dropped, not rounded.
                        // Four or fewer digits, and seven or more, are shown unchanged.
                        if (activity.promoCodeCountText.length() >= 5 && activity.promoCodeCountText.length() < 6) {
                            activity.shortPromoCodeCount = activity.promoCodeCountText.substring(0, 1);
                            activity.promoCodeCountText = activity.shortPromoCodeCount + "万";
                        } else if (activity.promoCodeCountText.length() >= 6 && activity.promoCodeCountText.length() < 7) {
                            activity.shortPromoCodeCount = activity.promoCodeCountText.substring(0, 2);
                            activity.promoCodeCountText = activity.shortPromoCodeCount + "万";
                        }
                    }
                    if (activity.attentionCountText.equals("null")) {
                        activity.attentionCountText = "0";
                    } else {
                        // Same rule as the promo count: 56789 becomes 5万, and counts of seven or
                        // more digits pass through unchanged.
                        if (activity.attentionCountText.length() >= 5 && activity.attentionCountText.length() < 6) {
                            activity.shortAttentionCount = activity.attentionCountText.substring(0, 1);
                            activity.attentionCountText = activity.shortAttentionCount + "万";
                        } else if (activity.attentionCountText.length() >= 6 && activity.attentionCountText.length() < 7) {
                            activity.shortAttentionCount = activity.attentionCountText.substring(0, 2);
                            activity.attentionCountText = activity.shortAttentionCount + "万";
                        }
                    }
                    if (activity.integralCountText.equals("null")) {
                        activity.integralCountText = "0";
                    } else {
                        // The points count also handles seven digits by keeping three, so 1234567
                        // becomes 123万; eight or more digits pass through unchanged.
                        if (activity.integralCountText.length() >= 5 && activity.integralCountText.length() < 6) {
                            activity.shortValue = activity.integralCountText.substring(0, 1);
                            activity.integralCountText = activity.shortValue + "万";
                        } else if (activity.integralCountText.length() >= 6 && activity.integralCountText.length() < 7) {
                            activity.shortValue = activity.integralCountText.substring(0, 2);
                            activity.integralCountText = activity.shortValue + "万";
                        } else if (activity.integralCountText.length() >= 7 && activity.integralCountText.length() < 8) {
                            activity.shortValue = activity.integralCountText.substring(0, 3);
                            activity.integralCountText = activity.shortValue + "万";
                        }
                    }
                    if (activity.cityText.equals("null")) {
                        activity.cityText = "";
                    }
                    if (activity.phoneValue.equals("null")) {
                        activity.phoneValue = "";
                    }
                    // Unlike city and phone, birthdayValue keeps the literal "null" and only the
                    // shown text is blanked.
                    if (activity.birthdayValue.equals("null")) {
                        activity.birthdayText.setText("");
                    } else {
                        activity.birthdayText.setText(activity.birthdayValue);
                    }
                    // The same title fills both nameText and nicknameText.
                    activity.nameText.setText(responseData.getTitle());
                    activity.promoCodeCount.setText(activity.promoCodeCountText);
                    activity.attentionCount.setText(activity.attentionCountText);
                    activity.cityName.setText(activity.cityText);
                    activity.integralCount.setText(activity.integralCountText);
                    activity.phoneText.setText(activity.phoneValue);
                    activity.nicknameText.setText(responseData.getTitle());
                    // The avatar is loaded from the record's getOrganizer URL through the
                    // activity's image loader.
                    activity.imageLoader.displayImage(responseData.getOrganizer(), activity.avatar);
                }
                break;
            case 110:
                // On an error only progressImage is hidden before handleError reports the result.
                activity.progressImage.setVisibility(View.GONE);
                MySpaceActivity.handleError(activity, (ApiResult)msg.obj);
                break;
        }
    }
}
