package com.galtevia.fragment;

import android.view.View;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * Background task to load the brand lists.
 */
final class BrandLoadTask implements Runnable {
    final BrandFragment fragment;

    public BrandLoadTask(final BrandFragment brandFragment) {
        this.fragment = brandFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        try {
            String response = HttpClient.get("http://mapi.shop.example/brand/listv3");
            // A null response posts nothing.
            if (response != null) {
                // Server-reported failures go to the handler as what 110 with the parsed
                // ApiResult; a failed request posts 110 with none.
                if (ResponseParser.isFailure(response)) {
                    ApiResult result = ResponseParser.parseErrorResponse(response);
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(110, result));
                } else {
                    // Both lists come from the same body and are stored on the fragment before 116
                    // is posted, so the handler reads them already set.
                    fragment.products = ResponseParser.parseBrandRecommendList(response);
                    fragment.brands = ResponseParser.parseBrandSimpleList(response);
                    
                    // 116 is posted only when both lists have at least one entry; otherwise the
                    // progress view is made visible, on the UI thread, and no message follows.
                    if (fragment.products == null || fragment.brands == null
                            || fragment.products.size() <= 0 || fragment.brands.size() <= 0) {
                        fragment.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.progressView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        fragment.handler.sendEmptyMessage(116);
                    }
                }
            }
            
        } catch (InterruptedException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(110);
        } catch (ExecutionException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(110);
        } catch (TimeoutException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(110);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(110);
        }
    }

}
