/*
 * Fetches the detail record for one coupon id and posts it to MoreCommentActivity's uiHandler. The
 * reply is parsed as a Coupon before the failure check; a failure reply is parsed again into an
 * ApiResult and sent as message 107, while a success sends the Coupon as message 128. Caught
 * exceptions are only printed, so no message reaches the handler on those paths.
 */
package com.galtevia.activity;

import com.galtevia.model.ApiResult;
import com.galtevia.model.Coupon;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

final class CommentDetailLoader implements Runnable {
    final MoreCommentActivity activity;
    private int id;
    
    public CommentDetailLoader(MoreCommentActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("id", id + "");
            String responseData = HttpClient.get("http://mapi.mall.example/code/getv2", paramsMap);
            Coupon commentData = ResponseParser.parseGoodsDetail(responseData);
            boolean isError = ResponseParser.isFailure(responseData);
            if (isError) {
                ApiResult errorResult = ResponseParser.parseErrorResponse(responseData);
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(107, errorResult));
            } else {
                // A null parse result on a successful reply sends nothing, leaving the shown
                // praise state as it was.
                if(commentData != null) {
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(128, commentData));
                }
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
