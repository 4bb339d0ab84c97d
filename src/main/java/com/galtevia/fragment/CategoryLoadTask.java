/*
 * Fetches the category list on a background thread and stores the parsed result in
 * fragment.categories. It then signals CategoryHandler with what 100, which builds the adapter and
 * hides progress on the UI thread.
 */
package com.galtevia.fragment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

final class CategoryLoadTask implements Runnable {
    final CategoryFragment fragment;

    public CategoryLoadTask(final CategoryFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public final void run() {
        try {
            String response = HttpClient.get("http://mapi.shop.example/category/list");
            fragment.categories = ResponseParser.parseCategoryList(response);
            // 100 is sent whatever the parser returned, null included, and also when the request
            // fails, with categories as they were.
            fragment.handler.sendEmptyMessage(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching the exception cleared, so the executor
            // thread can still see it was interrupted.
            Thread.currentThread().interrupt();
            fragment.handler.sendEmptyMessage(100);
        } catch (ExecutionException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(100);
        } catch (TimeoutException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(100);
        }
    }
}
