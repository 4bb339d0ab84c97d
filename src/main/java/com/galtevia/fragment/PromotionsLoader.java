/*
 * Loads one page of products on whatever thread runs it and reports to PromotionsFragment's
 * handler. A load-more (append) posts 101 with the new items. A first load stores items, then
 * fetches the index banners into galleryItems and posts 100 only if they parse. A server failure
 * posts 110 with the parsed ApiResult.
 */
package com.galtevia.fragment;

import com.galtevia.model.ApiResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

final class PromotionsLoader implements Runnable {
    final PromotionsFragment fragment;

    /**
     * Page number sent as the pageno query parameter.
     */
    private int pageNo;

    /**
     * True for a load-more, where results go back as message 101 instead of replacing the list.
     */
    private boolean append;

    private PromotionsLoader(PromotionsFragment fragment, int pageNo,
            boolean append) {
        super();
        this.fragment = fragment;
        this.pageNo = pageNo;
        this.append = append;
    }

    /**
     * The byte argument is not used; this delegates to the private constructor.
     */
    PromotionsLoader(PromotionsFragment fragment, int pageNo,
            boolean append, byte ignored) {
        this(fragment, pageNo, append);
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The page number goes as its decimal string, so 2 becomes "2".
            params.put("pageno", new StringBuilder().append(pageNo).toString());
            // If the response is null, no message is sent at all.
            String responseString =
                    HttpClient.get("http://mapi.shop.example/code/listindex", params);
            // 如果请求数据没有出现问题
            if (responseString != null) {
                if (!ResponseParser.isFailure(responseString)) {
                    List items = ResponseParser
                            .parseGoodsList(responseString);
                    
                    // Null items also send nothing.
                    if (items != null) {
                        if (append) {
                            // 如果是加载更多
                            fragment.handler.sendMessage(fragment.handler
                                    .obtainMessage(101, items));
                        } else {
                            // Set before the banner request so that both lists are in place when
                            // message 100 arrives; the handler reads them only after that message.
                            fragment.items = items;
                            
                            Map<String, String> galleryParams =
                                    new HashMap<String, String>();
                            galleryParams.put("name", "index");
                            // This second request is inside the same try, so its failure also
                            // answers with 110.
                            String galleryString =
                                    HttpClient.get("http://mapi.shop.example/slider/listbyname",
                                            galleryParams);
                            fragment.galleryItems =
                                    ResponseParser.parseBannerList(galleryString);
                            
                            if (fragment.galleryItems != null)
                                fragment.handler
                                        .sendEmptyMessage(100);
                        }
                    }
                } else {
                    ApiResult result =
                            ResponseParser.parseErrorResponse(responseString);
                    fragment.handler.sendMessage(fragment.handler
                            .obtainMessage(110, result));
                }
            }
            
        } catch (InterruptedException e) {
            // Network and parse errors are logged, and answered with 101 and no items for a
            // load-more request, which lets loading go on, or with 110 and no result.
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(append ? 101 : 110);
        } catch (ExecutionException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(append ? 101 : 110);
        } catch (TimeoutException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(append ? 101 : 110);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(append ? 101 : 110);
        }

    }
}
