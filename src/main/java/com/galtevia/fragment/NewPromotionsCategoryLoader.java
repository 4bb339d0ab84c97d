/*
 * Fetches the category list over HTTP and stores the parsed entries in the fragment's
 * promotionEntries, then posts message 131 for the handler to bind them. On a network failure the
 * error is only logged and no message is posted.
 */
package com.galtevia.fragment;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

final class NewPromotionsCategoryLoader implements Runnable {
    final NewPromotionsFragment fragment;

    public NewPromotionsCategoryLoader(NewPromotionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            String responseString =
                    HttpClient.get("http://mapi.shop.example/category/list");
            fragment.promotionEntries = ResponseParser.parseCategoryList(responseString);
            fragment.handler.sendEmptyMessage(131);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}
