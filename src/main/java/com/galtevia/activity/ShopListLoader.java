/*
 * Loads one page of a shop's items for MerchantDetailsActivity on a background thread. A load-more
 * posts only the item list as message 101; a first load posts the whole MerchantInfo as message
 * 100 and, when the reply has a header image URL, sizes and fills the header image on the UI
 * thread. Caught exceptions are only printed, so no message is sent on those paths.
 */
package com.galtevia.activity;

import com.galtevia.common.AppState;
import com.galtevia.model.MerchantInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

final class ShopListLoader implements Runnable {
	final MerchantDetailsActivity activity;
    private int pageNo;
	private boolean loadMore;
	private int shopId;
	
	public ShopListLoader(MerchantDetailsActivity activity, int pageNo, int shopId, boolean loadMore) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
		this.shopId = shopId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("pageno", pageNo + "");
			paramsMap.put("shop", shopId + "");
			String responseData = HttpClient.get("http://mapi.mall.example/code/shoplist", paramsMap);
			MerchantInfo merchantInfo = ResponseParser.parseShopDetail(responseData);
			if(loadMore){
				activity.handler.sendMessage(activity.handler.obtainMessage(101, merchantInfo.getItems()));
			}else{
				// Final so the anonymous Runnable below can capture it.
				final String headerImageUrl = merchantInfo.getImageUrl();
				if(headerImageUrl != null && !headerImageUrl.equals("")){
					// Views may only be changed on the UI thread, so the header update is posted
					// there instead of run on this worker thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.layoutParams = activity.headImage.getLayoutParams();
							// The header spans the screen width at 4:3; for example, 1080 px wide
							// gives 1080*3/4 = 810 px high, and multiplying first avoids losing
							// precision in the integer division.
							activity.layoutParams.height = AppState.screenWidthPx*3/4;
					        activity.layoutParams.width = AppState.screenWidthPx;
					        activity.headImage.setLayoutParams(activity.layoutParams);
							activity.imageLoader.displayImage(headerImageUrl, activity.headImage);
						}
					});
				}
				activity.handler.sendMessage(activity.handler.obtainMessage(100, merchantInfo));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
	}

}
