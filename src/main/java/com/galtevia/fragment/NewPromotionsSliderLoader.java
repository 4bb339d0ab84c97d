/*
 * Requests the slider list named "index" and stores the parsed banners in the fragment's
 * adapterItems, then posts message 100 so the handler binds them and starts auto-scroll.
 */
package com.galtevia.fragment;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

final class NewPromotionsSliderLoader implements Runnable {
	final NewPromotionsFragment fragment;

	private NewPromotionsSliderLoader(NewPromotionsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte argument is not used; this only delegates to the private constructor.
	 */
	NewPromotionsSliderLoader(NewPromotionsFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", "index");
			String responseString = HttpClient.get("http://mapi.shop.example/slider/listbyname", params);
			fragment.adapterItems = ResponseParser.parseBannerList(responseString);
			// A null parse result posts nothing, and neither does any caught exception, so the
			// slider is not bound.
			if(fragment.adapterItems != null)
			fragment.handler.sendEmptyMessage(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}

	}
}
