/*
 * Shows the promotions page: a header gallery of banners with a flow indicator above a paged
 * product list. onCreateView either starts a PromotionsLoader or, when the view is rebuilt after
 * the first load, rebinds the kept data. After a load, PromotionsHandler calls setupAdapters,
 * setListeners, startTimer and hideLoading in that order. PromotionsScrollListener asks for the
 * next page when the list stops at its bottom, and a Timer posts message 1 every 5 seconds to
 * fling the gallery. The loaders write galleryItems and items before posting, and the handler
 * reads them on its own thread.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.ShopActivity;
import com.galtevia.adapter.GalleryAdapter;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.Pagination;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;
import com.galtevia.view.FlowIndicator;
import com.galtevia.view.MyGallery;
import com.galtevia.view.Mylistview;

import java.util.List;
import java.util.Timer;

public class PromotionsFragment extends Fragment implements AdapterView.OnItemClickListener, DownloadCallback {
  
  /**
   * Used as the image cache name for this fragment.
   */
  private final String tag = "HotFragment";
    
    private View rootView;
    
    private View headerView;
    
    ProductGridAdapter listAdapter;
    
    private GalleryAdapter galleryAdapter;
    
    private Timer timer;
    
    MyGallery gallery;
    
    Mylistview listView;
    
    FlowIndicator flowIndicator;
    /**
     * 列表的footerView，在列表滑动到底部加载更多时被显示
     */
    View footerView;
    
    private ImageLoader imageWorker;
    
    /**
     * Banner list for the gallery; it stays null until the first load's banner request parses, and
     * the rebuild check in onCreateView tests for that.
     */
    List galleryItems;
    
    /**
     * Products shown by listAdapter; load-more results are appended to this list in place.
     */
    List items;
    /**
     * 分页显示的页码，加载更多成功后会增加
     */
    int pageNo = 1;
    /**
     * 是否能够获取更多的数据，起到开关的作用
     */
    boolean canLoadMore = true;
    /**
     * 是否准备加载更多的数据，用户滚动到底部的时候会被置为true
     */
    boolean loadingMore = false;
    /**
     * 页面第一次加载时的进度图
     */
    ImageView progressImage;
    
    private AnimationDrawable loadingAnimation;
    /**
     * 视图是否已被销毁
     */
    private boolean viewDestroyed = false;
    /**
     * 页面是否已经被打开
     */
    private boolean started = false;
    /**
     * 页面的类型，传给列表的适配器
     */
    private String pageType = "Promotions";
    /**
     * 更新UI的Handler
     */
    Handler handler = new PromotionsHandler(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels; 
        ImageCacheParams cacheParams = new ImageCacheParams(getActivity(),tag);
        // The memory cache is set to a 0.25 fraction, and the loader is given the screen width in
        // pixels.
        cacheParams.setMemCacheSizePercent(0.25f);
        imageWorker = new ImageLoader(getActivity(),screenWidth);
        imageWorker.setLoadingImage();
        imageWorker.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
    }
    // 将加载图的动画打开并且置入任务线程池，加载最先显示的数据，
    // 例如幻灯片中的数据
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_page, null);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.gallery_view, null);
        listView = (Mylistview) rootView.findViewById(R.id.list_view);
        progressImage = (ImageView)rootView.findViewById(R.id.mProgress);
        progressImage.setVisibility(View.VISIBLE);
        gallery = (MyGallery) headerView.findViewById(R.id.home_gallery);
        flowIndicator = (FlowIndicator) headerView.findViewById(R.id.myView);
        footerView = View.inflate(getActivity(),R.layout.footer,null);
        gallery.setOnItemClickListener(this);
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            // When the view is rebuilt after onDestroyView, the adapters and lists from the first
            // load are reused and no request is made; before that load has come, it is made.
            if(viewDestroyed && galleryItems != null){
                viewDestroyed = false;
                // 如果slider和adapter都已经被初始化过了，就不用重复的连接网络，
                // 直接加载相应的控件就可以了
                setupAdapters();
                setListeners();
                // 开始幻灯片自动滑动的timerTask
                startTimer();
                hideLoading();
            }else{
                progressImage.setVisibility(View.VISIBLE);
                loadingAnimation = (AnimationDrawable) progressImage.getBackground();
                loadingAnimation.start();
                AppState.INSTANCE.executor.execute(new PromotionsLoader(this, pageNo, false, (byte) 0));
            }
        }else{
            // With no network, nothing is loaded and nothing is rebound, so the page stays empty
            // until a later onComplete.
            progressImage.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }
    // 页面被打开时候调用
    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }
    // 停止加载动画并隐藏进度图
    final void hideLoading(){
        // loadingAnimation is null when no load started an animation, for example when the first
        // view had no network and its data later came through onComplete.
        if(loadingAnimation != null)
            loadingAnimation.stop();
        progressImage.setVisibility(View.GONE);
    }
    // 数据加载完成后，设置幻灯片的选中监听和列表的滚动监听
    final void setListeners(){
        gallery.setOnItemSelectedListener(new PromotionsItemSelectedListener(this));
        listView.setOnScrollListener(new PromotionsScrollListener(this));
    }
    // 加载在任务队列完成后应显示的view
    final void setupAdapters(){
        // Adapters are made once and kept across view rebuilds, so a rebuilt view binds the same
        // lists. The header is likewise added only to a list that has none, such as a rebuilt
        // view's fresh list, so a repeated message 100 does not add it twice.
        if(galleryAdapter == null)
            galleryAdapter = new GalleryAdapter(getActivity(), galleryItems, imageWorker);
        flowIndicator.setCount(galleryAdapter.getCount());
        gallery.setAdapter(galleryAdapter);
        if(listAdapter == null){
            listAdapter = new ProductGridAdapter(getActivity(),items, imageWorker,pageType);
        }
        // 加载完毕后再将headerView和footerView加入到listview上面去
        if(listView.getHeaderViewsCount() == 0)
            listView.addHeaderView(headerView);
        // Adding the footer before setAdapter makes the list wrap the adapter so that footers can
        // be added later, which PromotionsScrollListener does during load-more. The footer is then
        // removed until it is needed.
        listView.addFooterView(footerView);
        listView.setAdapter(listAdapter);
        listView.removeFooterView(footerView);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        imageWorker.setPaused(true);
        imageWorker.setPaused(true);
        imageWorker.flushCache();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        imageWorker.setPaused(false);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        // A cancelled Timer cannot schedule again, so it is nulled here, letting startTimer create
        // a new one on rebuild.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        imageWorker.closeCache();
        // Messages still queued from loaders or the timer are dropped so they do not reach a
        // destroyed fragment; a timer started by a load that came after onDestroyView stops.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }
    // 所有产生点击事件的view都可以再这里进行事件的处理
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Pagination pag;
        Intent intent;
        switch (adapterView.getId()) {
        
            case R.id.home_gallery:
                pag = (Pagination) gallery.getItemAtPosition(position);
                // The id sent to ShopActivity is the Pagination's getPageSize() value.
                int itemId = pag.getPageSize();
                intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("id", itemId);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }
    // 回调时重新加载第一页的数据
    @Override
    public final void onComplete() {
        // listView is null before the first view is created; if the list is empty, the progress
        // image shows while reloading.
        if(listView!= null && listView.getCount()==0)
            progressImage.setVisibility(View.VISIBLE);
        // Loads only after onStart has run once, and requests pageNo as it stands, which is 1
        // until a load-more succeeds.
        if(started)
            AppState.INSTANCE.executor.execute(new PromotionsLoader(this, pageNo,false, (byte) 0));
    }
    // 将timerTask开始
    final void startTimer(){
        if(timer==null){
            timer = new Timer();
            // A delay of 0 fires the first fling at once, then one every 5000 ms at a fixed rate;
            // the null check keeps a second call from starting another timer.
            timer.scheduleAtFixedRate(new PromotionsTimerTask(this), 0, 5000);
        }
    }
}
