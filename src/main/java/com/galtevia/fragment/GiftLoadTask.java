package com.galtevia.fragment;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class GiftLoadTask implements Runnable {
    final GiftPromotionsFragment fragment;

    private int pageNo;

    private boolean append;

    public GiftLoadTask(final GiftPromotionsFragment giftPromotionsFragment, final int pageNo, final boolean append) {
        this.fragment = giftPromotionsFragment;
        this.pageNo = pageNo;
        this.append = append;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The page number goes out as a decimal string.
            params.put("pageno", "" + pageNo);
            String response = HttpClient.get("http://mapi.shop.example/code/promotion", params);
            Log.i("gift", response);
            final List items = ResponseParser.parsePromotionList(response);

            // A null parse result posts nothing; an empty list is still posted, and on append the
            // handler turns it into the no-more-data toast. A failed request posts no list on
            // append, and on a first load the items already held, if any.
            if (items != null) {
                // Append replies use 101 and first loads 100, both with the list as msg.obj.
                if (append) {
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(101, items));
                } else {
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(100, items));
                }
            }
            
        } catch (InterruptedException e) {
            e.printStackTrace();
            fragment.handler.sendMessage(fragment.handler.obtainMessage(append ? 101 : 100, append ? null : fragment.items));
        } catch (ExecutionException e) {
            e.printStackTrace();
            fragment.handler.sendMessage(fragment.handler.obtainMessage(append ? 101 : 100, append ? null : fragment.items));
        } catch (TimeoutException e) {
            e.printStackTrace();
            fragment.handler.sendMessage(fragment.handler.obtainMessage(append ? 101 : 100, append ? null : fragment.items));
        }
    }

}
