/*
 * Fetches one page of comments for a code id and posts the list to MoreCommentActivity's
 * uiHandler. A first load sends message 100 and a load-more sends 101, which CommentHandler treats
 * as replace and append. A null parse result and each caught exception send an empty list under
 * the same code, so the handler never receives null from here and a load-more still removes its
 * footer and re-enables loading.
 */
package com.galtevia.activity;

import com.galtevia.model.CommentItem;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

final class CommentLoader implements Runnable {
    final MoreCommentActivity activity;
    int pageNo;
    int codeId;
    boolean loadMore;
    
    public CommentLoader(MoreCommentActivity activity, int pageNo, int codeId, boolean loadMore) {
        this.activity = activity;
        this.pageNo = pageNo;
        this.codeId = codeId;
        this.loadMore = loadMore;
    }
    
    @Override
    public final void run() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("codeid", codeId + "");
            // pageNo comes from the caller; CommentScrollListener passes pageIndex + 1.
            params.put("pageno", pageNo + "");
            String responseData = HttpClient.get("http://mapi.mall.example/code/getcomment", params);
            List<CommentItem> commentItems = ResponseParser.parseCommentList(responseData);
            if(commentItems != null) {
                if (loadMore) {
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(101, commentItems));
                } else {
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(100, commentItems));
                }
            } else {
                // For example, a failed load-more of page 3 sends 101 with an empty list; the
                // handler leaves pageIndex unchanged, so the next scroll to the end asks for page
                // 3 again.
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(loadMore ? 101 : 100, new ArrayList<CommentItem>()));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(loadMore ? 101 : 100, new ArrayList<CommentItem>()));
        } catch (ExecutionException e) {
            e.printStackTrace();
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(loadMore ? 101 : 100, new ArrayList<CommentItem>()));
        } catch (TimeoutException e) {
            e.printStackTrace();
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(loadMore ? 101 : 100, new ArrayList<CommentItem>()));
        }
    }
    
}
