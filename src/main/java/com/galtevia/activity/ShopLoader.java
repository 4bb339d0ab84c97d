/*
 * Loads a merchant's details on a worker thread and posts them to DetailMerchantHandler as what
 * 100.
 */
package com.galtevia.activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.model.MerchantInfo;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class ShopLoader implements Runnable {

	final DetailMerchantActivity activity;
	private int pageNo;
	private int shopId;

	public ShopLoader(DetailMerchantActivity activity, int shopId) {
		this.activity = activity;
		// The request always asks for page 1, since no constructor takes a page number.
		this.pageNo = 1;
		this.shopId = shopId;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("pageno", String.valueOf(pageNo));
			parameters.put("shop", String.valueOf(shopId));
			String jsonData = HttpClient.get(
					"http://mapi.app.example/code/shoplist", parameters);
			MerchantInfo shopInfo = ResponseParser.parseShopDetail(jsonData);
			// The result is posted even when parsing returned null, and the handler then leaves
			// the screen unchanged.
			activity.handler
					.sendMessage(activity.handler.obtainMessage(100, shopInfo));
		} catch (InterruptedException e) {
			// Network failures are only logged, and no message is posted.
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
	}

}
