/*
 * Carries out PromotionsFragment's UI updates on the handler's thread for the codes posted by
 * PromotionsTimerTask (1) and PromotionsLoader (100, 110, 101). These updates fling the gallery,
 * bind the first load, report errors and append load-more pages.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.LoginActivity;
import com.galtevia.model.ApiResult;

import java.util.List;

final class PromotionsHandler extends Handler {
	
	final PromotionsFragment fragment;
	
	PromotionsHandler(PromotionsFragment promotionsFragment){
		fragment = promotionsFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 启动幻灯片的自动滑动
		case 1:
			// A synthetic DOWN/UP pair with a negative x-velocity flings the gallery one item
			// forward. upEvent is passed first, as onFling's down argument.
			MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 89.333336f, 265.33334f, 0);
			MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300f,238.00003f, 0);
			fragment.gallery.onFling(upEvent, downEvent, -2400.0f, 0.0f);
			// The events are recycled after the fling, since obtain takes them from a shared pool.
			downEvent.recycle();
			upEvent.recycle();
			break;
		//从网络更新UI
		case 100:
			// This is the same sequence onCreateView uses on a rebuild; setupAdapters needs
			// galleryItems and items, which the loader has already set.
			fragment.setupAdapters();
			fragment.setListeners();
			fragment.startTimer();
			fragment.hideLoading();
			break;
		// 当服务器返回错误信息时提示用户
		case 110:
			fragment.progressImage.setVisibility(View.GONE);
			ApiResult result = (ApiResult) msg.obj;
			// With no result (the request failed) the server's busy message is shown.
			switch (result != null ? result.getCode() : 0) {
			// 当有10001的时候调用登录界面
			case 10001:
				fragment.startActivity(new Intent(fragment.getActivity(),LoginActivity.class));
				fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			}
			// There is no return after the login case, so with code 10001 the login screen opens
			// and the message is still shown.
			Toast.makeText(fragment.getActivity(), result != null ? result.getMessage() : fragment.getString(R.string.server_error), Toast.LENGTH_LONG).show();
			break;
			
		case 101:
			// 加载更多时返回的商品列表
			List items = (List) msg.obj;
			// Example: with pageNo 1, page 2 returns 10 items and pageNo becomes 2; an empty or
			// null list leaves pageNo unchanged.
			if (items != null && items.size() > 0) {
				fragment.pageNo++;
				fragment.items.addAll(items);
				fragment.listAdapter.notifyDataSetChanged();
			} 
			// Reset in every case so the next stop at the bottom can ask again;
			// PromotionsScrollListener set it to false when the request began.
			fragment.canLoadMore = true;
			if (fragment.listView.getFooterViewsCount() > 0) {
				fragment.listView.removeFooterView(fragment.footerView);
			}
			break;
		}
	}
}
