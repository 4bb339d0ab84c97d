/*
 * Posts the comment on a worker thread, with activity.codeId as codeid and activity.commentText as
 * content. It answers through activity.handler: 107 carries the parsed error, and an empty 100
 * means success. Exceptions are only printed, so CommentSubmitHandler then gets no message.
 */
package com.galtevia.activity;

import com.galtevia.model.ApiResult;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * Sends the comment written in CommentActivity on the coupon codeId, for the logged-in user.
 */
final class CommentSubmitTask implements Runnable {
    final CommentActivity activity;

    CommentSubmitTask(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("codeid", activity.codeId + "");
            // The task reads the commentText field, not the edit box, so that field must be set
            // before the task runs.
            params.put("content", activity.commentText);
            String responseData = HttpClient.post("http://mapi.mall.example/code/addcomment", params);
            // A failure body is parsed only as an error; a success body is not parsed at all.
            if (ResponseParser.isFailure(responseData)) {
                ApiResult errorResult = ResponseParser.parseErrorResponse(responseData);
                activity.handler.sendMessage(activity.handler.obtainMessage(107, errorResult));
            } else {
                activity.handler.sendEmptyMessage(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
