/*
 * Shows a city's item list and pages more rows in as the user scrolls, with a popup category list
 * behind the search button. onCreate reads the "cityname" and "id" extras, sets up the image
 * loader and an analytics screen view, starts the loading animation and queues the first
 * CityListLoader on the shared executor. Paging takes two steps: onScroll arms a load when the
 * last row shows and canLoadMore is true, then onScrollStateChanged queues the next page and adds
 * the footer once scrolling goes idle. canLoadMore stays false until enableLoadMore is called
 * again.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.CategoryFilterAdapter;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class DetailDestinationsActivity extends FragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    List brandList, categories;
    CategoryFilterAdapter categoryAdapter;
    ProductGridAdapter brandAdapter;
    AnimationDrawable loadingAnimation;
    ImageLoader imageHelper;
    /**
     * Built around this activity; onDestroy removes every pending callback and message from it
     * before closing the image cache.
     */
    Handler handler = new DetailDestinationsHandler(this);
    String headImageUrl, cityName;
    private String cityNameUpper;
    ListView categoryListView, popupListView;
    ImageView progressImage, headImage;
    PopupWindow popupWindow;
    /**
     * page, cityId and categoryId are passed to each CityListLoader. page starts at 1 and a scroll
     * load asks for page + 1. categoryId keeps its default 0 unless set elsewhere.
     */
    int page = 1, cityId = 0, categoryId;
    View footerView, nullHint, headView;
    /**
     * canLoadMore gates the scroll trigger and headerAdded is set only through markHeaderAdded.
     * loading is raised by onScroll and cleared by onScrollStateChanged, so at most one load is
     * queued per arming.
     */
    boolean canLoadMore = true, headerAdded = false;
    private boolean loading = false;

    private View backButton, searchButton, popupView;
    private ImageView menuIcon, meIcon;
    private TextView titleText;

    /**
     * The progress image's background must be an AnimationDrawable, or the cast throws. The
     * reference is kept so hideLoading can stop the same animation.
     */
    final void showLoading() {
        progressImage.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable)progressImage.getBackground();
        loadingAnimation.start();
    }

    /**
     * Code 10001 also opens LoginActivity with a fade. Every error, including 10001, then shows
     * its message as a long toast.
     */
    void handleError(ApiResult error) {
        switch (error.getCode()) {
            // 10001 sends the user to the login screen
            case 10001:
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    void hideLoading() {
        // loadingAnimation is still null if showLoading never ran, so only the view is hidden
        // then.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        progressImage.setVisibility(View.GONE);
    }

    /**
     * Re-arms the scroll trigger that onScroll turned off; until this runs, no further page is
     * requested.
     */
    void enableLoadMore() {
        canLoadMore = true;
    }

    void markHeaderAdded() {
        headerAdded = true;
    }

    /**
     * Sends one analytics event with the given category, action and label and no numeric value.
     */
    public final void trackEvent(String category, String action, String label) {
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(com.google.analytics.tracking.android.MapBuilder.createEvent(category, action, label, null).build());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.head_layout_showLeft:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.search_btn:
                // A category fetch is queued on every press, even when the popup already exists.
                AppState.INSTANCE.executor.execute(new CategoryListFetcher(this));

                // The popup is built once, 300 px wide, and reused on later presses.
                if (popupWindow == null) {
                    LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    popupView = inflater.inflate(R.layout.popupwindow_list, null);
                    popupListView = (ListView)popupView.findViewById(R.id.category_list_view);
                    popupWindow = new PopupWindow(popupView, 300, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // A non-null background, with focus and outside touch enabled, lets a touch
                // outside the popup or the back key dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                // Offset from the anchor's left edge that centres the popup on screen only when
                // the anchor starts at x 0: screen 1080 and popup 300 give 540 - 150 = 390.
                int x = (screenWidth / 2) - (popupWindow.getWidth() / 2);

                popupWindow.showAsDropDown(v, x, 0);
                // The item listener is replaced on each press, so only the newest instance is
                // attached.
                popupListView.setOnItemClickListener(new DestinationItemClickListener(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_brand);
        categoryListView = (ListView) findViewById(R.id.detail_category_list_view);
        progressImage = (ImageView)findViewById(R.id.detail_category_Progress);
        // Inflated once here; the same footer view is added to the list on each scroll-triggered
        // load.
        footerView = View. inflate (this, R.layout.footer , null);
        searchButton = findViewById(R.id.search_btn);
        menuIcon = (ImageView)findViewById(R.id.left_menu);
        meIcon = (ImageView)findViewById(R.id.head_layout_me);
        titleText = (TextView)findViewById(R.id.head_text);
        backButton = findViewById(R.id.head_layout_showLeft);
        headView = View.inflate(this, R.layout.head_view, null);
        headImage = (ImageView)headView.findViewById(R.id.head);
        nullHint = findViewById(R.id.null_hint);

        categoryListView.setOnScrollListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Thumbnails are sized to the full screen width in pixels, and the memory cache may use a
        // quarter of the app's memory.
        int mImageThumbSize = displayMetrics.widthPixels;
        ImageCacheParams cacheParams = new ImageCacheParams(this, "DetailForeignActivity");
        cacheParams.setMemCacheSizePercent(0.25f);
        imageHelper = new ImageLoader(this, mImageThumbSize);
        //默认加载中的图片
        imageHelper.setLoadingImage();
        //缓存操作类
        imageHelper.addImageCache(getSupportFragmentManager(), cacheParams);
        // The title shows the upper-cased name, while analytics gets the name as passed. A missing
        // "cityname" extra makes toUpperCase throw.
        cityNameUpper = this.getIntent().getStringExtra("cityname").toUpperCase();
        cityName = this.getIntent().getStringExtra("cityname");

        final com.google.analytics.tracking.android.EasyTracker easyTracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this);
        easyTracker.set(AnalyticsKeys.screenName, cityName);
        easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());

        menuIcon.setImageResource(R.drawable.return_back);
        meIcon.setImageResource(R.drawable.filter);
        titleText.setText(cityNameUpper);
        titleText.getPaint().setFakeBoldText(true);
        showLoading();
        // The "id" extra arrives as a string; text that isn't a whole number makes parseInt throw
        // NumberFormatException.
        cityId = Integer.parseInt(this.getIntent().getStringExtra("id"));
        // The first page loads with the append flag false; categoryId is still its default 0 here.
        AppState.INSTANCE.executor.execute(new CityListLoader(this, page, cityId, false, categoryId));

        // Runs after the first load is already queued, so it only hides the spinner and shows a
        // toast.
        if(! NetworkUtil.isNetworkAvailable(this)){
            progressImage.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        imageHelper.closeCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with a fade; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loader is paused and its cache flushed while the screen is hidden; onResume unpauses
        // it.
        imageHelper.setPaused(true);
        imageHelper.setPaused(true);
        imageHelper.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageHelper.setPaused(false);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleItemCount, int totalItemCount) {
        // The last row is visible when first + visible equals total: first 7, visible 5, total 12
        // arms a load.
        if (firstVisible + visibleItemCount == totalItemCount && canLoadMore) {
            // An empty list gives 0 + 0 == 0, so this check stops a load from being armed before
            // any rows exist.
            if (totalItemCount > 0) {
                canLoadMore = false;
                loading = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if(loading){
            // The request waits for the idle state, so a fling finishes before the next page is
            // queued.
            if(scrollState == SCROLL_STATE_IDLE){
                loading = false;
                AppState.INSTANCE.executor.execute(new CityListLoader(this, page + 1, cityId, true, categoryId));
                categoryListView.addFooterView(footerView);
            }
        }
    }
}
