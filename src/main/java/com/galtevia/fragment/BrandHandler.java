/*
 * Applies the brand fragment's loaded data to its views on the handler's thread. Message 116 fills
 * the header's two-cell rows with product names, images and click listeners, then calls
 * populateBrands; if products is still null it shows the progress view instead. Message 110 hides
 * the progress view and passes msg.obj to BrandFragment.showError.
 */
package com.galtevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.model.BrandItem;

final class BrandHandler extends Handler {
	
	final BrandFragment fragment;
	
	BrandHandler(BrandFragment brandFragment){
		fragment = brandFragment;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 更新UI
		case 116:
			fragment.productsLayout = (LinearLayout) fragment.headerView.findViewById(R.id.linearlayout);
			if(fragment.products != null){
				Log.i(fragment.fragmentName, "isRecover = 0");
				// Item i*2+j goes to row i, cell j; with 5 products the loop runs only 2 rows, and
				// the fifth product gets no cell.
				for(int i = 0;i<fragment.products.size()/2;i++){
					RelativeLayout rl = (RelativeLayout) fragment.productsLayout.getChildAt(i);
					for(int j=0;j<2;j++){
						BrandItem item = (BrandItem) fragment.products.get(i*2+j);
						LinearLayout ll = (LinearLayout) rl.getChildAt(j);
						ll.setOnClickListener(new BrandItemClickListener(fragment, i*2+j));
						ImageView iv = (ImageView) ll.getChildAt(0);
						TextView tv = (TextView) ll.getChildAt(1);
						tv.setText(item.getName());
						fragment.imageLoader.displayImage(item.getImageUrl(), iv);
						fragment.layoutParams = iv.getLayoutParams();
						// At 720 px wide the height is 720*11/32 = 247 and the width is 720*11/24
						// = 330, since integer division truncates after the multiply.
						fragment.layoutParams.height = AppState.screenWidthPx*11/32;
						fragment.layoutParams.width = AppState.screenWidthPx*11/24;
						iv.setLayoutParams(fragment.layoutParams);
					}
				}
				fragment.populateBrands();
			}else {
				fragment.progressView.setVisibility(View.VISIBLE);
			}
			break;
		// 当服务器返回错误信息时提示用户
		case 110:
			fragment.progressView.setVisibility(View.GONE);
			ApiResult result = (ApiResult) msg.obj;
			BrandFragment.showError(fragment, result);
			break;
		default:
			break;
		}
	}
}
