/*
 * Runs on MoreCommentActivity's looper and applies results posted by the comment loaders and the
 * like task to the activity's fields and views. Message 100 replaces the comment list after a
 * first load, 101 appends a page, 128 shows the praise state from a coupon detail, 108 flips the
 * praise state after a successful like request, and 109 reports a failed one. The pageIndex and
 * hasMore fields it writes are the ones CommentScrollListener reads to decide when, and which
 * page, to fetch next.
 */
package com.galtevia.activity;

import android.os.Handler;
import android.os.Message;

import com.galtevia.R;
import com.galtevia.adapter.CommentAdapter;
import com.galtevia.model.ApiResult;
import com.galtevia.model.CommentItem;
import com.galtevia.model.Coupon;

import java.util.List;

final class CommentHandler extends Handler {
    final MoreCommentActivity activity;
    
    CommentHandler(MoreCommentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 100:
                MoreCommentActivity.hideProgress(activity);
                List<CommentItem> loadCommentItems = (List<CommentItem>)msg.obj;
                activity.comments = loadCommentItems;
                // The total comes from the first item; an empty page gives 0, and a non-numeric
                // total makes parseInt throw.
                activity.commentCount = loadCommentItems.isEmpty() ? 0 : Integer.parseInt(loadCommentItems.get(0).getTotalCount());
                activity.commentAdapter = new CommentAdapter(activity, activity.comments, activity.imageLoader);
                // Before Android 4.4 a footer can only be added before setAdapter, so adding and
                // removing it here lets the scroll listener add the loading footer later.
                activity.listView.addFooterView(activity.footerView);
                activity.listView.setAdapter(activity.commentAdapter);
                activity.listView.removeFooterView(activity.footerView);
                break;
            case 101:
                List<CommentItem> moreCommentItems = (List<CommentItem>)msg.obj;
                if(moreCommentItems.size() > 0){
                    activity.comments.addAll(moreCommentItems);
                    // pageIndex advances only for a non-empty page, so after an empty page the
                    // scroll listener asks for the same page number again.
                    activity.pageIndex ++;
                }
                // hasMore is reset even for an empty page, so reaching the bottom again starts
                // another load.
                activity.hasMore = true;
                if (activity.listView.getFooterViewsCount() > 0) {
                    activity.listView.removeFooterView(activity.footerView);
                }
                activity.commentAdapter.notifyDataSetChanged();
                break;
            case 128:
                activity.commentData = ((Coupon)msg.obj);
                if(activity.commentData != null) {
                    activity.isPraised = activity.commentData.isPraised();
                    activity.praiseCount = activity.commentData.getPraiseCount();
                    if (activity.isPraised) {
                        activity.praiseImage.setBackgroundResource(R.drawable.praised);
                        activity.praiseNum.setText(activity.getString(R.string.praised));
                    } else {
                        activity.praiseImage.setBackgroundResource(R.drawable.praise);
                        activity.praiseNum.setText(activity.getString(R.string.praise));
                    }
                }
                break;
            case 108:
                MoreCommentActivity.enablePraise(activity);
                // CommentLikeTask sent type 0 when isPraised was true, so success here clears it
                // and lowers the count, and the reverse for type 1.
                if (activity.isPraised) {
                    activity.isPraised = false;
                    activity.praiseCount--;
                    activity.praiseImage.setBackgroundResource(R.drawable.praise);
                    activity.praiseNum.setText(activity.getText(R.string.praise));
                } else {
                    activity.isPraised = true;
                    activity.praiseCount++;
                    activity.praiseImage.setBackgroundResource(R.drawable.praised);
                    activity.praiseNum.setText(activity.getText(R.string.praised));
                }
                break;
            case 109:
                MoreCommentActivity.enablePraise(activity);
                ApiResult praiseResult = (ApiResult)msg.obj;
                MoreCommentActivity.handleResult(activity, praiseResult);
                break;
        }
    }
}
