/*
 * Applies the results of ShopActivity's background tasks to the screen on the handler's thread,
 * switching on the message code. Each task puts its payload in msg.obj, and each branch casts it
 * to the type that code implies. The branches also store results in activity fields that other
 * listeners read, such as remainderCount, imageUrls, dataList and brandTitle. Codes without a
 * branch do nothing beyond the first-load check.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtevia.R;
import com.galtevia.adapter.RecommendProductAdapter;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.model.CodeData;
import com.galtevia.model.Coupon;
import com.galtevia.model.Event;
import com.galtevia.model.Person;

import java.util.List;

/** Handler for ShopActivity */
final class MessageHandler extends Handler {
	
	final ShopActivity activity;

	MessageHandler(ShopActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		// While firstLoad is set, any message, including an error, calls showContent, so the first
		// reply of any kind replaces the initial screen.
		if (activity.firstLoad)
			activity.showContent();
		switch (msg.what) {
		case 100: // shop's detailed information
			activity.stopLoading();
			activity.shopDetail = (Coupon) msg.obj;
			// A null detail only stops loading. Once a shop is parsed, the recommendation and
			// slider loads are queued, and the slider task reports back as message 117.
			if (activity.shopDetail != null) {
				// load recommended shops
				AppState.INSTANCE.executor.execute(new RecommendLoader(activity, activity.productId));
				// load slider images
				AppState.INSTANCE.executor.execute(new LoadShopSliderImagesTask(activity, activity.productId));
				activity.beginDate = activity.shopDetail.getBeginDate();
				activity.endDate = activity.shopDetail.getEndDate();
				activity.tip = activity.shopDetail.getTip();
				activity.roomType = activity.shopDetail.getRoomType();
				activity.minDays = activity.shopDetail.getMinDays();
				activity.hotelName = activity.shopDetail.getShopName();
				activity.hotelPrice = activity.shopDetail.getPrice();
				activity.productName = activity.shopDetail.getTitle();
				activity.brandTitleView.setText(activity.shopDetail.getTitle());
				activity.brandTitle = activity.shopDetail.getTitle();
				activity.headTitleView.setText(activity.hotelName);

				activity.praised = activity.shopDetail.isPraised();
				activity.praiseCount = activity.shopDetail.getPraiseCount();
				// The load count arrives as a string. Non-numeric text makes parseInt throw
				// NumberFormatException out of handleMessage, and the rest of this branch is
				// skipped.
				activity.loadCount = Integer.parseInt(activity.shopDetail.getLoadCount());
				// Area code and number are joined with no separator, so area 10 and number 1234567
				// give 101234567.
				activity.telephone = String.valueOf(activity.shopDetail.getTelephoneArea()) + activity.shopDetail.getTelephoneNumber();
				
				activity.showShopDetail(activity.shopDetail);
				// A zero count shows the plain praise label instead of the digit 0.
				if (activity.praiseCount == 0) {
					activity.praiseCountView.setText(activity.getString(R.string.praise));
				} else {
					activity.praiseCountView.setText(ShopActivity.formatCount(activity.praiseCount));
				}
				if (activity.praised) {
					activity.praiseImage.setBackgroundResource(R.drawable.praised);
				} else {
					activity.praiseImage.setBackgroundResource(R.drawable.praise);
				}
			}
			break;
		case 105: // comment count
			List comments = (List) msg.obj;
			if (comments != null) {
				// ShopCountTask sets commentCount on the activity before posting. This message
				// only carries the comment list, which is checked for null here.
				if (activity.commentCount == 0) {
					activity.commentCountView.setText(activity.getString(R.string.comment));
				} else {
					activity.commentCountView
							.setText(ShopActivity.formatCount(activity.commentCount));
				}
			}
			break;
		case 106: // get shop coupon
			// Only couponType 0 shows a remaining counter. At 50 or below it is coloured
			// shop_available, and at exactly 0 the counter and its label are hidden.
			if (activity.couponType == 0) {
				if (activity.remainderCount <= 50) {
					activity.remainderView.setTextColor(activity.getResources().getColor(
							R.color.shop_available));
				}
				if (activity.remainderCount != 0) {
					activity.remainderView.setVisibility(View.VISIBLE);
					activity.remainderNameView.setVisibility(View.VISIBLE);
				} else {
					activity.remainderView.setVisibility(View.GONE);
					activity.remainderNameView.setVisibility(View.GONE);
				}
				activity.remainderView.setText(String.valueOf(activity.remainderCount));
			}
			// Removing the click listener stops the same button from requesting another coupon.
			activity.couponButton.setOnClickListener(null);
			activity.couponButton.setBackgroundResource(R.drawable.space_cancelnormal);
			// GetShopCouponTask has already decremented remainderCount, so taking the last coupon
			// (1 to 0) shows payment_completed; any other count shows haved_get_coupon.
			if (activity.remainderCount == 0) {
				activity.couponButton.setText(activity.getString(R.string.payment_completed));
			} else {
				activity.couponButton.setText(activity.getString(R.string.haved_get_coupon));
			}
			activity.progressBar.setVisibility(View.GONE);
			// The CodeData content, type and action text are stored on the activity and passed to
			// showDownloadDialog.
			activity.codeData = (CodeData) msg.obj;
			activity.codeText = activity.codeData.getContent();
			activity.codeType = activity.codeData.getType();
			activity.codeAction = activity.codeData.getActionText();
			activity.showDownloadDialog(activity.codeText, activity.codeType, activity.codeAction);
			break;
		case 107: // get coupon error
			// ShopDetailTask also sends 107 when the detail request fails, so this branch restores
			// the get-coupon look of the button and routes the ApiResult to handleError on either
			// path.
			activity.couponButton.setBackgroundResource(R.drawable.space_savenormal);
			activity.couponButton.setText(activity.getString(R.string.get_coupon));
			activity.progressBar.setVisibility(View.GONE);
			activity.stopLoading();
			ApiResult couponErrorRes = (ApiResult) msg.obj;
			activity.handleError(couponErrorRes);
			break;
		case 108: // shop praise
			// The praise state is toggled locally from its previous value, without reading
			// msg.obj. Praised with a count of 5 becomes not praised with 4, and not praised with
			// 4 becomes praised with 5.
			activity.enableLike();
			if (activity.praised) {
				activity.praised = false;
				activity.praiseCount--;
				activity.praiseImage.setBackgroundResource(R.drawable.praise);
				// When the count drops to zero, the praise label is shown instead of 0.
				if (activity.praiseCount == 0) {
					activity.praiseCountView.setText(activity.getText(R.string.praise));
				} else {
					activity.praiseCountView.setText(ShopActivity.formatCount(activity.praiseCount));
				}
				activity.trackEvent(AnalyticsKeys.likeBtn, AnalyticsKeys.cancelBtn,
						activity.getString(R.string.praise));
			} else {
				activity.praised = true;
				activity.praiseCount++;
				activity.praiseImage.setBackgroundResource(R.drawable.praised);
				activity.praiseCountView.setText(ShopActivity.formatCount(activity.praiseCount));
				activity.trackEvent(AnalyticsKeys.likeBtn, AnalyticsKeys.pressBtn,
						activity.getString(R.string.praised));
			}
			break;
		case 109:
			// On a praise failure, like is enabled again and the ApiResult goes to handleError;
			// praised and praiseCount stay unchanged.
			activity.enableLike();
			ApiResult praiseErrorRes = (ApiResult) msg.obj;
			activity.handleError(praiseErrorRes);
			break;
		case 115:
			// The payload is a Bitmap, which is shown in the round image view.
			Bitmap avatar = (Bitmap) msg.obj;
			activity.roundImageView.setImageBitmap(avatar);
			break;
		case 117:
			activity.imageUrls = (List<String>) msg.obj;
			// A null or empty list leaves any existing adapter in place. Otherwise a new pager
			// adapter sized to the URL count is installed and the counter starts at page 1, for
			// example "1/4".
			if (activity.imageUrls != null && activity.imageUrls.size() > 0) {
				activity.albumAdapter = new ShopActivity.ImagePagerAdapter(activity,
						activity.getSupportFragmentManager(), activity.imageUrls.size());
				activity.albumPager.setAdapter(activity.albumAdapter);
				activity.albumCountView.setText("1/" + activity.imageUrls.size());
			}
			break;
		case 121:
			// Rebuilds the counter from the page that AlbumPageChangeListener saved in AppState,
			// treating the unset value 0 as page 1.
			if (AppState.INSTANCE.albumPage == 0) {
				AppState.INSTANCE.albumPage = 1;
			}
			activity.albumCountView.setText(AppState.INSTANCE.albumPage + "/" + activity.imageUrls.size());
			break;
		
		case 130: // store list
			// With exactly one store, its detail screen opens with the id parsed from getFirst().
			// Any other count, including zero, opens the store list for the product.
			activity.stores = (List<Person>) msg.obj;
			activity.storeCount = activity.stores.size();
			Intent slipIntent = new Intent();
			if (activity.storeCount == 1) {
				slipIntent.setClass(activity, StoreDetailActivity.class);
				slipIntent.putExtra("id", Integer.parseInt(activity.stores.get(0).getFirst()));
			} else {
				slipIntent.setClass(activity, StoreListActivity.class);
				slipIntent.putExtra("id", activity.productId);
			}
			activity.startActivity(slipIntent);
			break;
			
		case 131:
			activity.dataList = (List<Event>) msg.obj;
			// A null or empty recommendation list shows the empty hint instead of installing an
			// adapter.
			if (activity.dataList != null && activity.dataList.size() > 0) {
				activity.horizontalAdapter = new RecommendProductAdapter(activity,
						activity.dataList, activity.imageLoader);
				activity.horizontalListView.setAdapter(activity.horizontalAdapter);
			} else {
				activity.nullHintLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 132:
			// Shows the empty hint and also sets the recommendation strip to GONE, which the empty
			// case of 131 does not do.
			activity.nullHintLayout.setVisibility(View.VISIBLE);
			activity.horizontalListView.setVisibility(View.GONE);
			break;
		}
	}
}
