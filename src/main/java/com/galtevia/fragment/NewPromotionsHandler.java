/*
 * Dispatches the new-promotions fragment's UI work by message code: 1 from the timer advances the
 * slider, 100 binds slider data, starts auto-scroll and hides progress, and 131 binds categories;
 * other codes are ignored.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;

final class NewPromotionsHandler extends Handler {
	final NewPromotionsFragment fragment;

	NewPromotionsHandler(NewPromotionsFragment fragment) {
		this.fragment =fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.scrollToNext();
			break;
		//从网络更新UI
		case 100:
			// 更新图片滚动广告
			fragment.bindAdapter();
			// 自动滚动广告函数  
			fragment.startAutoScroll();
			fragment.hideProgress();
			break;
		case 131:
			// 更新分类数据
			fragment.bindPromotions();
			break;
		}
	}
}
