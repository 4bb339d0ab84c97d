/*
 * Calls the logout endpoint on a background thread and reports to LeftFragment's handler. It posts
 * 100 on success, and 110 on a server-reported failure or any request or JSON error.
 * LogoutClickListener has already cleared the local login state, so a failure here does not
 * restore it.
 */
package com.galtevia.fragment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import com.galtevia.model.ApiResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

/**
 * Background task to logout.
 */
final class LogoutTask implements Runnable {

    final LeftFragment fragment;

    LogoutTask(final LeftFragment leftFragment) {
        this.fragment = leftFragment;
    }

    @Override
    public final void run() {
        try {
            String response = HttpClient.get("http://mapi.shop.example/user/loginout");
   
            // A failure posts 110 with the server message (a failed request 110 with none);
            // anything else posts 100, and LeftHandler dismisses the progress dialog on either.
            if (ResponseParser.isFailure(response)) {
                ApiResult result = ResponseParser.parseErrorResponse(response);
                fragment.handler.sendMessage(fragment.handler.obtainMessage(110, result));
            } else {
                fragment.handler.sendEmptyMessage(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An empty 110 carries no ApiResult, so LeftHandler shows the generic server error
            // text instead of a server message.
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
