/*
 * Fetches one page of a brand's detail on a worker thread for DetailBrandActivity's handler. The
 * first load sends 100 with the whole BrandDetail. With loadMore it sends 101 with just that
 * page's coupons, or with null when parsing gave no detail; BrandDetailHandler treats null like an
 * empty page.
 */
package com.galtevia.activity;

import com.galtevia.model.BrandDetail;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 品牌详情：品牌信息和它的优惠券，分页
 */
final class BrandListTask implements Runnable {
	final DetailBrandActivity activity;
	/**
	 * Sent as pageno; brandId goes out as brand.
	 */
	private int pageNo;
	private int brandId;
	/**
	 * Picks the message: false sends the whole detail as 100, true only its coupons as 101.
	 */
	private boolean loadMore;

	public BrandListTask(DetailBrandActivity activity, int pageNo, int brandId, boolean loadMore) {
		this.activity = activity;
		this.pageNo = pageNo;
		this.brandId = brandId;
		this.loadMore = loadMore;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageno", pageNo + "");
			params.put("brand", brandId + "");
			String responseData = HttpClient.get("http://mapi.mall.example/code/brandrecommend", params);
			BrandDetail brandDetail = ResponseParser.parseBrandDetail(responseData);
			if (loadMore) {
				activity.handler.sendMessage(activity.handler.obtainMessage(101,
						brandDetail == null ? null : brandDetail.getCoupons()));
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(100, brandDetail));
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
