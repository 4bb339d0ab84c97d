/*
 * Loads one page of subjects on a background thread and hands it to SubjectFragment's handler. A
 * first load posts what 100 and a load-more posts 101, each with the parsed list as msg.obj.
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
 * Background task to load a page of subjects.
 */
final class SubjectListTask implements Runnable {
    final SubjectFragment fragment;

    /**
     * Page number sent to the server as the pageno query parameter, turned into decimal text by
     * string concatenation.
     */
    private int pageNo;

    /**
     * Chooses the reply code: true posts 101 so the page is appended, false posts 100 so the first
     * page is replaced.
     */
    private boolean loadMore;

    public SubjectListTask(final SubjectFragment subjectFragment,
            final int pageNo, boolean loadMore) {
        this.fragment = subjectFragment;
        this.pageNo = pageNo;
        this.loadMore = loadMore;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageno", "" + pageNo);
            String response = HttpClient.get("http://mapi.shop.example/subject/list",
                    params);
            final List items = ResponseParser
                    .parseEventList(response);

            // A null parse result posts nothing, so the fragment gets no reply for that page. A
            // failed request posts no list on load-more, and on a first load the items held.
            if (items != null) {
                if (loadMore) {
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(
                            101, items));
                } else {
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(100, items));
                }
            }
            
        } catch (InterruptedException e) {
            e.printStackTrace();
            // On failure, a first load sends the items the fragment already holds under 100, so
            // the handler gets its current list back instead of nothing. A load-more sends 101
            // with a null list.
            fragment.handler.sendMessage(fragment.handler.obtainMessage(loadMore ? 101 : 100, loadMore ? null : fragment.items));
        } catch (ExecutionException e) {
            e.printStackTrace();
            fragment.handler.sendMessage(fragment.handler.obtainMessage(loadMore ? 101 : 100, loadMore ? null : fragment.items));
        } catch (TimeoutException e) {
            e.printStackTrace();
            fragment.handler.sendMessage(fragment.handler.obtainMessage(loadMore ? 101 : 100, loadMore ? null : fragment.items));
        }
    }

}
