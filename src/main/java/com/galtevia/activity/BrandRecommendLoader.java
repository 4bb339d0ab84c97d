/*
 * Loads one page of recommended brand coupons for a code id on a background thread and reports to
 * MorePromotionActivity's handler. A first load (loadMore false) sends the whole parsed
 * BrandDetail as message 100; an append load sends only its coupon list as message 101. On a
 * caught failure the same code is sent with no object, which the handler reads as null.
 */
package com.galtevia.activity;

import com.galtevia.model.BrandDetail;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

final class BrandRecommendLoader implements Runnable {
	final MorePromotionActivity activity;
	private int pageNo;
	private boolean loadMore;
	private int codeId;
	
	public BrandRecommendLoader(MorePromotionActivity activity, int pageNo, int codeId, boolean loadMore) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.loadMore = loadMore;
		this.codeId = codeId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageno", pageNo + "");
			params.put("codeid", codeId + "");
			String responseData = HttpClient.get("http://mapi.mall.example/code/brandrecommend", params);
			BrandDetail brandDetail = ResponseParser.parseBrandDetail(responseData);
			if(loadMore){
				activity.handler.sendMessage(activity.handler.obtainMessage(101, brandDetail.getCoupons()));
			}else{
				activity.handler.sendMessage(activity.handler.obtainMessage(100, brandDetail));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag cleared by catching the exception, so the executor
			// thread can still see the interruption.
			Thread.currentThread().interrupt();
			activity.handler.sendEmptyMessage(loadMore ? 101 : 100);
		} catch (ExecutionException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(loadMore ? 101 : 100);
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(loadMore ? 101 : 100);
		}
	}

}
