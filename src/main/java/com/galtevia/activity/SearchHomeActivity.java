/*
 * Shows product search results in a list, fetched page by page on the shared executor. The query
 * comes from the "search_key" extra at creation and from ACTION_SEARCH intents, which arrive in
 * onCreate or in onNewIntent. A new search clears the adapter and restarts at page 1. Scrolling to
 * the end of the list sets canLoadMore to false and a pending flag. The request for the next page
 * goes out only once scrolling stops, and the static enableLoadMore helper must reset canLoadMore
 * before another request can go out.
 */
package com.galtevia.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.common.AppState;
import com.galtevia.contenProvider.MySuggestionProvider;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchHomeActivity extends FragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Tag passed to ImageCacheParams, which names the image cache used by this screen.
     */
    private final String logTag = "SearchHomeActivity";
    ImageView progressImage;
    ListView resultList;
    LinearLayout hintLayout;

    Handler handler = new SearchHomeActivityHandler(this);
    AnimationDrawable progressAnimation;

    String activityName = "SearchHomeActivity";
    List results;
    ProductGridAdapter resultAdapter;
    private String query;
    /**
     * Page of results last requested for the current query. This class only ever sets it to 1; a
     * load-more request asks for pageIndex + 1.
     */
    int pageIndex = 1;
    /**
     * Cleared when the end of the list is reached, so one scroll gesture can queue at most one
     * extra page. It is set back to true only through enableLoadMore.
     */
    boolean canLoadMore = true;
    /**
     * Set in onScroll and used in onScrollStateChanged, so the next page is requested after the
     * fling ends rather than on every scroll frame.
     */
    private boolean loadMorePending = false;
    ImageLoader imageLoader;
 // 当前页的名字
    String pageName = "SearchHome";
    View footerView;

    private RelativeLayout searchButton;// 搜索按钮
    private TextView titleText;
    private ImageView leftMenuIcon;
    private RelativeLayout backButton;

    /**
     * Only ACTION_SEARCH intents start a search; other intents are ignored. The query is also
     * saved to the recent-suggestions provider so the search box can offer it again.
     */
    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE);
            suggestions.saveRecentQuery(query, null);
            // The adapter is null until results first arrive, so the check avoids clearing a list
            // that does not exist yet.
            if (resultAdapter != null) {
                resultAdapter.clear();
                resultAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
            AppState.INSTANCE.executor.execute(new SearchTask(this, query, pageIndex, false));
        }
    }

    // 停止加载动画并隐藏进度图
    static void hideProgress(SearchHomeActivity activity) {
        if (activity.progressAnimation != null) {
            activity.progressAnimation.stop();
        }
        activity.progressImage.setVisibility(View.GONE);
    }

    // 允许再次加载更多
    static void enableLoadMore(SearchHomeActivity activity) {
        activity.canLoadMore = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The views must be looked up after setContentView, or findViewById returns null.
        progressImage = (ImageView) findViewById(R.id.search_Progress);
        resultList = (ListView) findViewById(R.id.search_list_view);
        hintLayout = (LinearLayout) findViewById(R.id.search_hint);
        searchButton = (RelativeLayout) findViewById(R.id.search_btn);
        titleText = (TextView) findViewById(R.id.head_text);
        backButton = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
        leftMenuIcon = (ImageView) findViewById(R.id.left_menu);

        backButton.setOnClickListener(this);
        resultList.setOnScrollListener(this);

        searchButton.setOnClickListener(new SearchHomeSearchClickListener(this));
        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // 添加cache(content)
        ImageCacheParams contentCache = new ImageCacheParams(this, logTag);
        contentCache.setMemCacheSizePercent(0.25f);
        // Images are decoded for half the screen width, about two per row; for example, a 1080 px
        // screen gives 540.
        imageLoader = new ImageLoader(this, screenWidth / 2);
        imageLoader.setLoadingImage();
        imageLoader.addImageCache(getSupportFragmentManager(), contentCache);// 加载

        searchButton.setVisibility(View.VISIBLE);

        titleText.setText(getString(R.string.search));

        leftMenuIcon.setImageResource(R.drawable.return_back);

        footerView = View.inflate(this, R.layout.footer, null);

        progressImage.setVisibility(View.VISIBLE);
        // Takes the progress image's background, which must be an AnimationDrawable or the cast
        // throws.
        progressAnimation = (AnimationDrawable) progressImage.getBackground();
        progressAnimation.start();
        hintLayout.setVisibility(View.GONE);
        if (resultAdapter != null) {
            resultAdapter.clear();
            resultAdapter.notifyDataSetChanged();
        }

        // A search task goes out for the "search_key" extra. If the launching intent is also
        // ACTION_SEARCH, handleSearchIntent queues a second task for its query on the next line.
        query = getIntent().getStringExtra("search_key");
        AppState.INSTANCE.executor.execute(new SearchTask(SearchHomeActivity.this, query, pageIndex, false));
        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new search rather than the one the
        // activity started with.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putString("search_txt", "text");
        startSearch(null, false, appData, false);
        
        try {
			Class<?> activityClass = Class.forName("android.app.Activity");
			Field fSearchManager = activityClass.getDeclaredField("mSearchManager");// 获取搜索服务类对象
			fSearchManager.setAccessible(true);
			Object objSearchManager = fSearchManager.get(this);
			Class<?> searchManager = Class.forName("android.app.SearchManager");// 获取搜索的Dialog
			Field fSearchDialog = searchManager.getDeclaredField("mSearchDialog");
			fSearchDialog.setAccessible(true);
			Object objSearchDialog = fSearchDialog.get(objSearchManager);
			Class<?> searchDialog = Class.forName("android.app.SearchDialog");// 获取搜索Dalog的类
			Field fSearchIcon = searchDialog.getDeclaredField("mAppIcon");//获取搜索图标
			fSearchIcon.setAccessible(true);
			ImageView searchIcon = (ImageView) fSearchIcon.get(objSearchDialog);
			Bitmap srcBm = BitmapFactory.decodeResource(getResources(), R.drawable.search_logo);
			searchIcon.setImageDrawable(new BitmapDrawable(srcBm));
		} catch (Exception e) {
			e.printStackTrace();
		}
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout_showLeft:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15, the
        // last row is on screen and a load is marked pending. The totalItemCount > 0 check keeps
        // an empty list from starting a load.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && canLoadMore && totalItemCount > 0) {
            canLoadMore = false;
            // 加载更多
            loadMorePending = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (loadMorePending && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadMorePending = false;
            // The footer is added at the same time as the request, so the footer shows while the
            // next page is loading.
            AppState.INSTANCE.executor.execute(new SearchTask(SearchHomeActivity.this, query, pageIndex + 1, true));
            resultList.addFooterView(footerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        imageLoader.setPaused(true);
        imageLoader.setPaused(true);

        // flushCache runs while pausing, so images cached so far are written out before the
        // activity can be killed.
        imageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.setPaused(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every queued message and callback, so a task result that arrives
        // late does not run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        imageLoader.closeCache();
    }
}
