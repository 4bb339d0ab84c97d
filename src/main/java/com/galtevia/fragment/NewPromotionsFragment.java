/*
 * Shows the promotions home page: an auto-scrolling banner gallery on top and three category tiles
 * below, filled from data loaded on the shared AppState executor. onCreateView either starts the
 * two loaders or, when the view is being recreated, rebinds data already held in the fields
 * without reloading. bindPromotions and bindAdapter push that data into the views, and
 * startAutoScroll runs a timer that fakes a fling every 5 s through the handler-linked timer task.
 * onDestroyView cancels the timer and marks the view destroyed, and onComplete reloads both
 * sources once onStart has run.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.CategoryPromotionsActivity;
import com.galtevia.activity.ShopActivity;
import com.galtevia.adapter.GalleryAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.CategoryItem;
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

public class NewPromotionsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,DownloadCallback{

	private ImageView progressView;
	/**
	 * Raw lists. adapterItems feeds the banner adapter, and promotionEntries holds CategoryItem
	 * objects, of which only the first three are shown.
	 */
	List adapterItems;
	List promotionEntries;

	MyGallery gallery;
	FlowIndicator flowIndicator;
	private Mylistview listView;
	private ImageLoader bannerHelper;

	private Timer timer;

	private GalleryAdapter promotionAdapter;

	private View rootView;

	private AnimationDrawable progressAnimation;

	private TextView travelZhText;

	private TextView travelEnText;

	private TextView shoppingZhText;

	private TextView shoppingEnText;

	private TextView experiencesZhText;

	private TextView experiencesEnText;

	private ImageView travelPic;

	private ImageView shoppingPic;

	private ImageView experiencesPic;

	private String travelEnName;

	private String shoppingZhName;

	private String shoppingEnName;

	private String experiencesZhName;

	private String experiencesEnName;

	private String travelImageUrl;

	private String shoppingImageUrl;

	private String experiencesImageUrl;

	private int travelId;

	private int shoppingId;

	private int experiencesId;

	private String travelZhName;

	private String travelName;

	private String shoppingName;

	private String experiencesName;

	private ViewGroup.LayoutParams travelLayoutParams;

	private ViewGroup.LayoutParams sideLayoutParams;

	private final String logTag="NewPromotionsFragment";
	/**
	 * viewDestroyed tells onCreateView whether the fields already hold data from an earlier view.
	 * started gates reloads in onComplete until onStart has run.
	 */
	private boolean viewDestroyed=false;
	private boolean started=false;
	Handler handler =new NewPromotionsHandler(this);
	final void startAutoScroll(){//定义滚动图片
		// The null check keeps a second timer from starting. onDestroyView nulls the field, so a
		// recreated view can start a fresh one. The first tick is immediate and the period is 5000
		// ms.
		if(timer==null){
			timer=new Timer();
			timer.scheduleAtFixedRate(new NewPromotionsTimerTask(this), 0, 5000);
		}
	}
	//模拟一次滑动，切换轮播图片
	final void scrollToNext(){
		// Two synthetic events are built and passed to onFling with a negative horizontal
		// velocity, so the gallery moves one item on as if swiped. They are recycled afterwards
		// because obtain() takes them from a shared pool.
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 89.333336f, 265.33334f, 0);
		MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300.0f, 238.00003f, 0);
		gallery.onFling(up, down, -2400.0f, 0.0f);
		down.recycle();
		up.recycle();
	}
	final void hideProgress(){//隐藏视图
		if (progressAnimation != null) {
			progressAnimation.stop();
		}
		progressView.setVisibility(View.GONE);
	}




	final void bindPromotions(){//绑定三个分类的数据
		// Needs at least three entries. Index 0 fills the travel tile, 1 fills shopping and 2
		// fills experiences; with fewer entries nothing is bound and the tiles keep their layout
		// contents.
		if (promotionEntries != null && promotionEntries.size() > 2) {
			travelZhName = ((CategoryItem)promotionEntries.get(0)).getName();
			travelEnName = ((CategoryItem)promotionEntries.get(0)).getEnglishName();
			travelImageUrl = ((CategoryItem)promotionEntries.get(0)).getImageUrl();
			shoppingZhName=((CategoryItem)promotionEntries.get(1)).getName();
			shoppingEnName=((CategoryItem)promotionEntries.get(1)).getEnglishName();
			shoppingImageUrl = ((CategoryItem)promotionEntries.get(1)).getImageUrl();
			experiencesZhName=((CategoryItem)promotionEntries.get(2)).getName();
			experiencesEnName=((CategoryItem)promotionEntries.get(2)).getEnglishName();
			experiencesImageUrl = ((CategoryItem)promotionEntries.get(2)).getImageUrl();
			travelZhText.setText(travelZhName);
			travelEnText.setText(travelEnName);
			shoppingZhText.setText(shoppingZhName);
			shoppingEnText.setText(shoppingEnName);
			experiencesZhText.setText(experiencesZhName);
			experiencesEnText.setText(experiencesEnName);
			travelId=((CategoryItem)promotionEntries.get(0)).getId();
			shoppingId=((CategoryItem)promotionEntries.get(1)).getId();
			experiencesId=((CategoryItem)promotionEntries.get(2)).getId();
			sideLayoutParams=shoppingPic.getLayoutParams();
			// The side tiles are half the screen wide and 3/8 of it high, while travel is half
			// wide and 3/4 high, which equals the two side tiles stacked. For example, a width of
			// 1080 gives side tiles of 540x405 and a travel tile of 540x810.
			sideLayoutParams.height=AppState.screenWidthPx*3/8;
			sideLayoutParams.width=AppState.screenWidthPx / 2;
			shoppingPic.setLayoutParams(sideLayoutParams);
			sideLayoutParams=experiencesPic.getLayoutParams();
			sideLayoutParams.height=AppState.screenWidthPx * 3/8;
			sideLayoutParams.width=AppState.screenWidthPx / 2;
			experiencesPic.setLayoutParams(sideLayoutParams);
			travelLayoutParams=travelPic.getLayoutParams();
			travelLayoutParams.height=AppState.screenWidthPx * 3 / 4;
			travelLayoutParams.width=AppState.screenWidthPx / 2;
			travelPic.setLayoutParams(travelLayoutParams);
			// Only the exact language value "en" selects the English names for the titles passed
			// on click; any other value uses the Zh names.
			if(AppState.INSTANCE.language.equals("en")){
				travelName = travelEnName;
				shoppingName=shoppingEnName;
				experiencesName=experiencesEnName;
			}else{
				travelName = travelZhName;
				shoppingName=shoppingZhName;
				experiencesName=experiencesZhName;
			}
			bannerHelper.displayImage(travelImageUrl, travelPic);
			bannerHelper.displayImage(shoppingImageUrl, shoppingPic);
			bannerHelper.displayImage(experiencesImageUrl, experiencesPic);
		}
	}

	final void bindAdapter() {//绑定轮播图片的适配器
		// The adapter is created once and reused when the view is recreated, so the new gallery
		// gets the same items. The indicator count is reset each time to match it.
		if (promotionAdapter == null) {
			promotionAdapter = new GalleryAdapter(getActivity(), adapterItems, bannerHelper);					
		} 
					
		flowIndicator.setCount(promotionAdapter.getCount());
		gallery.setAdapter(promotionAdapter);
	}
	@Override
	public final void onComplete() {
				
		// The progress image is shown again only when a list view is set and currently empty.
		if (listView != null) {
			if (listView.getCount() == 0) {
				progressView.setVisibility(View.VISIBLE);
			}
		}
		// Both loaders run again only after onStart has set started; before that, the completion
		// is ignored apart from the progress check above.
		if(started){
			AppState.INSTANCE.executor.execute(new NewPromotionsSliderLoader(this, (byte) 0));
			AppState.INSTANCE.executor.execute(new NewPromotionsCategoryLoader(this));
		}
	}
	private void openCategory(int id,String name){//点击到各个产品界面
		// The category id and its language-chosen name go out as the "id" and "categoryName"
		// extras.
		Intent intent=new Intent();
		intent.setClass(getActivity(), CategoryPromotionsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("categoryName", name);
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);	
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.travel_pic:
			openCategory(travelId, travelName);
			break;
		case R.id.shopping_pic:
			openCategory(shoppingId, shoppingName);
			break;
		case R.id.experiences_pic:
			openCategory(experiencesId, experiencesName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The banner loader is created once per fragment in onCreate, not per view, so it outlives
		// view recreation. It uses the screen width in pixels and a memory cache share of 0.25.
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;//获取屏幕宽度
		ImageCacheParams cache=new ImageCacheParams(getActivity(),logTag);//定义缓存大小
		cache.setMemCacheSizePercent(0.25f);
		bannerHelper=new ImageLoader(getActivity(),screenWidth);
		bannerHelper.setLoadingImage();		
		bannerHelper.addImageCache(getActivity().getSupportFragmentManager(), cache);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_newpromotions, null);
		// 功能：获取活动中的控件
		getControls();
		// 功能：设置控件的事件监听
		setListeners();
		progressView.setVisibility(View.VISIBLE);// 设置控件的可视化
		// With no network, the page stays empty and only a toast is shown. A recreated view
		// rebinds held data and restarts scrolling, while a first creation starts the spinner and
		// both loaders.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {// 无网络的时候，界面就是空的。
			if (viewDestroyed) {
				viewDestroyed = false;
				bindPromotions();
				bindAdapter();
				startAutoScroll();
				hideProgress();
			} else {
				progressView.setVisibility(View.VISIBLE);// 设置控件的可视
				progressAnimation = (AnimationDrawable) progressView.getBackground();
				progressAnimation.start();
				AppState.INSTANCE.executor.execute(new NewPromotionsSliderLoader(this, (byte) 0));// 加载newPromotions中的轮播
				AppState.INSTANCE.executor.execute(new NewPromotionsCategoryLoader(this));// 从网络上获取相应的活动数据
			}
		} else {
			progressView.setVisibility(View.GONE);
			Toast.makeText(getActivity(), getString(R.string.network_invalid),Toast.LENGTH_LONG).show();
		}

		return rootView;
	}



	private void setListeners(){
		// 功能：设置控件的事件监听
		gallery.setOnItemSelectedListener(new NewPromotionsItemSelectedListener(this));
		gallery.setOnItemClickListener(this);
		travelPic.setOnClickListener(this);
		shoppingPic.setOnClickListener(this);
		experiencesPic.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
		bannerHelper.closeCache();
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * 功能：停止轮播的计时器。
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marking the view destroyed makes the next onCreateView rebind instead of reload.
		// Cancelling and nulling the timer stops fake flings on views that no longer exist.
		viewDestroyed = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.promotions_gallery:				
			Intent intent = new Intent(getActivity(), ShopActivity.class);
			// The value of the tapped item's getPageSize() is what is sent to ShopActivity as the
			// "id" extra.
			Pagination shop = (Pagination) gallery.getItemAtPosition(position);	
			int productId = shop.getPageSize();				
			intent.putExtra("id",productId);
			startActivity(intent);
			getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		default:
			break;
		}
		
	}
	/**-----------------------------有关控件----------------------------**/
	/**
	 * 加载xml文件中的每个控件。
	 */
	private void getControls(){
		// Must run right after inflation and before setListeners or any binding, since all of
		// those use these fields.
		progressView = (ImageView)rootView.findViewById(R.id.mProgress);
		gallery = (MyGallery) rootView.findViewById(R.id.promotions_gallery);
		flowIndicator = (FlowIndicator) rootView.findViewById(R.id.myView);
		travelZhText = (TextView)rootView.findViewById(R.id.travl_zh);
		travelEnText = (TextView) rootView.findViewById(R.id.travel_en);
		shoppingZhText = (TextView) rootView.findViewById(R.id.shopping_zh);
		shoppingEnText = (TextView)rootView.findViewById(R.id.shopping_en); 
		experiencesZhText = (TextView)rootView.findViewById(R.id.experiences_zh);
		experiencesEnText = (TextView) rootView.findViewById(R.id.experiences_en);
		travelPic = (ImageView)rootView.findViewById(R.id.travel_pic);
		shoppingPic = (ImageView) rootView.findViewById(R.id.shopping_pic);
		experiencesPic = (ImageView)rootView.findViewById(R.id.experiences_pic);
	}
	@Override
	public void onPause() {
		super.onPause();
		// On each pause the banner loader is flushed, paused and its cache closed; onResume only
		// lifts the pause.
		bannerHelper.flushCache();
		bannerHelper.setPaused(true);
		bannerHelper.closeCache();
	}
	@Override
	public void onResume() {
		super.onResume();
		bannerHelper.setPaused(false);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Once set, started is never cleared in this class, so onComplete keeps reloading on every
		// later completion.
		started=true;
	}
}
