package com.galtevia.fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class DestinationsLoadTask implements Runnable {
    final DestinationsFragment fragment;

    private int pageNo;

    private boolean append;

    public DestinationsLoadTask(final DestinationsFragment destinationsFragment, final int pageNo, final boolean append) {
        this.fragment = destinationsFragment;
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
            params.put("pageno", "" + pageNo);
            String response = HttpClient.get("http://mapi.shop.example/city/listforeign", params);
            // Appended pages go to the handler with 101, which adds them to fragment.items on the
            // UI thread, where the list reads them.
            if (append) {
                final List items = ResponseParser.parseCityList(response);

                // A null or empty page posts 102 and leaves items unchanged.
                if (items != null && items.size() > 0) {
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(101, items));
                } else {
                    fragment.handler.sendEmptyMessage(102);
                }
            } else {
                // A first load replaces items with whatever the parser returned, null included,
                // and posts 100. A failed request posts 102 or 100 with items as they were.
                fragment.items = ResponseParser.parseCityList(response);
                fragment.handler.sendEmptyMessage(100);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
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
