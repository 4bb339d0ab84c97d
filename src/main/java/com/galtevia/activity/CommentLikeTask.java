/*
 * Sends a like or unlike request for a code id and reports the outcome to MoreCommentActivity's
 * uiHandler. The request type is chosen from activity.isPraised when run executes, and
 * CommentHandler flips that same field when it gets message 108. A false "status" sends the parsed
 * error as message 109; caught exceptions are only printed and send nothing.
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
import org.json.JSONObject;

final class CommentLikeTask implements Runnable {
    final MoreCommentActivity activity;
    int codeId;
    
    public CommentLikeTask(MoreCommentActivity activity, int codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("codeid", codeId + "");
            // type 0 withdraws an existing like, type 1 adds one
            if(activity.isPraised){
                params.put("type", "0");
            }else{
                params.put("type", "1");
            }
            String responseData = HttpClient.get("http://mapi.mall.example/code/like", params);
            JSONObject jsonObject = new JSONObject(responseData);
            // getBoolean throws JSONException when "status" is missing or not a boolean; that is
            // caught below and only printed.
            boolean status = jsonObject.getBoolean("status");
            if(status) {
                activity.uiHandler.sendEmptyMessage(108);
            } else {
                ApiResult praiseResult = ResponseParser.parseErrorResponse(responseData);
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(109, praiseResult));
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
