/*
 * Shows the subject list with paged loading. onCreateView either rebinds kept items after a view
 * rebuild or starts a SubjectListTask for page 1. SubjectHandler later binds the results and
 * attaches this fragment as the scroll listener. onScroll arms a load-more at the list's end and
 * adds a footer asking the user to release; the load starts when scrolling stops while the list is
 * still at the end. onComplete reloads page 1.
 */
package com.galtevia.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.PromotionListAdapter;
import com.galtevia.common.AppState;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class SubjectFragment extends Fragment implements AbsListView.OnScrollListener, DownloadCallback {
	/**
	 * 专题的ListView
	 */
	ListView listView;
	/**
	 *专题的对象列表，其中包含了全部listview中应显示的数据项
	 */
	List items;
	/**
	 *专题列表的适配器
	 */
	PromotionListAdapter adapter;
	/**
	 *listview的footerView，加载更多时显示
	 */
	View footerView;

	/**
	 * The last page loaded successfully; the next load-more asks for pageNo + 1.
	 */
	int pageNo = 1;
   
	/**
	 * Cleared when a load-more is armed and set again by SubjectHandler on message 101, so
	 * scrolling cannot arm a second load-more until the first one answers.
	 */
	boolean canLoadMore = true;
   
	/**
	 * Set when the end is reached and cleared when the load starts.
	 */
	private boolean loadingMore = false;
    
	private ImageView progressImage;
    
	private AnimationDrawable loadingAnimation;
	/**
	 *滚动到底部时的提示语
	 */
	private TextView footerHint;
	/**
	 *滚动到底部时的进度
	 */
	private ProgressBar footerProgress;
    
	private boolean viewDestroyed = false;
   
	Handler handler = new SubjectHandler(this);
	/**
	 * 列表项的点击监听器
	 */
	AdapterView.OnItemClickListener itemClickListener = new SubjectItemClickListener(this);
	/**
	 * 图片加载器
	 */
	ImageLoader imageWorker;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels; 
		// The memory cache is set to a 0.25 fraction, and the loader is given the screen width in
		// pixels.
		ImageCacheParams cacheParams = new ImageCacheParams(getActivity(),"SubjectFragment");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageWorker = new ImageLoader(getActivity(), screenWidth);
		imageWorker.setLoadingImage();
		imageWorker.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	}
	/**
	 * 完成布局初始化，初始化界面控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        
		View v = inflater.inflate(R.layout.fragment_subject, null);
        
		listView = (ListView) v.findViewById(R.id.subject_list_view);
        
		progressImage = (ImageView)v.findViewById(R.id.subject_Progress);
		// 在listview中显示的加载更多页面
		footerView = View.inflate(getActivity(),R.layout.footer,null);
        
		footerHint = (TextView)footerView.findViewById(R.id.hint);
        
		footerProgress = (ProgressBar)footerView.findViewById(R.id.progressBar);
		// 列表项的监听器
		listView.setOnItemClickListener(itemClickListener);
      
		// On a view rebuild the kept items are bound to a new adapter and no request is made;
		// with no items kept they are loaded.
		if(viewDestroyed && items != null){
			viewDestroyed = false;
			// 视图重建时直接使用已有的数据
			adapter = new PromotionListAdapter(getActivity(), items, imageWorker);
			// Adding the footer before setAdapter lets the list accept the footer that onScroll
			// adds later; until then the footer is removed.
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
			listView.removeFooterView(footerView);
			hideLoading();
			// The scroll listener is set only once data is bound, so a load-more cannot be armed
			// on an empty list.
			listView.setOnScrollListener(this);
		}else{
			// 界面第一次被打开时候的操作
			progressImage.setVisibility(View.VISIBLE);
			loadingAnimation = (AnimationDrawable) progressImage.getBackground();
			loadingAnimation.start();

			// The network check is made only on the first load; a rebuild needs no request.
			if(NetworkUtil.isNetworkAvailable(getActivity())){
				AppState.INSTANCE.executor.execute(new SubjectListTask(this, pageNo,false));
			}else{
				hideLoading();
				Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
			}
		}
		return v;
	}
    
	@Override
	public void onResume() {
		super.onResume();
		imageWorker.setPaused(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		imageWorker.setPaused(true);
		imageWorker.setPaused(true);
		imageWorker.flushCache();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewDestroyed = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		imageWorker.closeCache();
	}
    /**
     * 判断当前listview是否滑动到底部，如果是就显示加载更多的footer
     */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        
		
		// getCount() includes a footer if one is attached. For example, first 5 + visible 7 == 12
		// rows is the end.
		if(firstVisibleItem + visibleItemCount == listView.getCount() && canLoadMore && totalItemCount > 0){
			canLoadMore = false;
			loadingMore = true;
			// The footer stays on with the release hint until SubjectHandler removes it on its
			// next message.
			listView.addFooterView(footerView);
			footerProgress.setVisibility(View.GONE);
			footerHint.setText(R.string.loosen_load_more);
		}
	}
    
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(loadingMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Starts only if the last row is still visible when scrolling stops; otherwise
			// loadingMore stays set, and the next stop at the end starts the load.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				loadingMore = false;
				AppState.INSTANCE.executor.execute(new SubjectListTask(this, pageNo+1, true));
				footerProgress.setVisibility(View.VISIBLE);
				footerHint.setText(R.string.loading);
			}
		}
	}
    /**
     * 停止加载动画并隐藏中间的进度图
     */
	final void hideLoading(){
		if(loadingAnimation != null)
			loadingAnimation.stop();
		progressImage.setVisibility(View.GONE);
	}

	/**
	 * 回调时重新加载第一页的数据
	 */
	@Override
	public final void onComplete() {
		if (listView.getCount() == 0) {
			progressImage.setVisibility(View.VISIBLE);
		}
		// Unlike the load-more path, this always restarts from page 1 and makes no network check.
		pageNo = 1;
		AppState.INSTANCE.executor.execute(new SubjectListTask(this, pageNo, false));
		
	}
}
