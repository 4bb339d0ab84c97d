/*
 * Fetches one page of foreign cities on the thread that calls run. On a first load it writes the
 * parsed list straight into fragment.items and sends 100 with no payload. On an append it sends
 * the list as the payload of 101, or 102 when the list is null or empty. Each caught exception
 * also sends one message, so the handler always removes the footer and can allow loading again.
 */
package com.galtevia.fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * One page of foreign cities for ForeignFragment, as DestinationsLoadTask loads them for
 * DestinationsFragment.
 */
final class ForeignLoadTask implements Runnable {
    final ForeignFragment fragment;

    private int pageNo;

    private boolean append;

    public ForeignLoadTask(final ForeignFragment foreignFragment, final int pageNo, final boolean append) {
        this.fragment = foreignFragment;
        this.pageNo = pageNo;
        this.append = append;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The page number is joined to an empty string to make text, e.g. 2 becomes pageno=2.
            params.put("pageno", "" + pageNo);
            String response = HttpClient.get("http://mapi.shop.example/city/listforeign", params);
            if (append) {
                final List items = ResponseParser.parseCityList(response);
                if (items != null && items.size() > 0) {
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(101, items));
                } else {
                    fragment.handler.sendEmptyMessage(102);
                }
            } else {
                // The list is stored on the fragment here rather than in the message; the handler
                // reads it when 100 arrives.
                fragment.items = ResponseParser.parseCityList(response);
                fragment.handler.sendEmptyMessage(100);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            // A failed first load still sends 100 so the list gets set up, and a failed append
            // sends 102 so canLoad comes back.
            fragment.handler.sendEmptyMessage(append ? 102 : 100);
        } catch (ExecutionException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(append ? 102 : 100);
        } catch (TimeoutException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(append ? 102 : 100);
        }
    }

}
