/*
 * Lists the items of one subject in the brand list layout, paging with SubjectLoader. onCreate
 * reads the int "id" and "brandName" extras, puts the name in the title, starts the loading
 * animation and queues page 1 with the append flag false. As the user scrolls, onScroll arms a
 * load when the last row shows, and onScrollStateChanged queues page + 1 with append true and adds
 * the footer once scrolling goes idle. Another load can only be armed after enableLoadMore sets
 * canLoadMore again. The search button is hidden and back uses SubjectBackListener.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.ProductGridAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class DetailSubjectActivity extends FragmentActivity implements AbsListView.OnScrollListener {
        List items;
        ProductGridAdapter brandAdapter;
        AnimationDrawable loadingAnimation;
        ImageLoader imageHelper;
        /**
         * Built around this activity; onDestroy removes all its pending callbacks and messages
         * before closing the image cache.
         */
        Handler handler = new DetailSubjectHandler(this);

        ListView listView;
        ImageView progressImage;
        View footerView, nullHint;
        /**
         * page starts at 1; the first load uses it and each scroll load asks for page + 1.
         */
        int page = 1;
        private int subjectId = 0;
        String subjectName;
        /**
         * canLoadMore gates onScroll. loading carries an armed load from onScroll to
         * onScrollStateChanged, where it is cleared so only one request is queued per arming.
         */
        boolean canLoadMore = true;
        private boolean loading = false;

        private ImageView menuIcon;
        private View backButton, searchButton;
        private TextView titleText;

        void hideLoading() {
            // loadingAnimation stays null until onCreate starts the animation.
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            progressImage.setVisibility(View.GONE);
        }

        /**
         * Code 10001 also opens LoginActivity, with no transition. Every error then shows its
         * message as a long toast.
         */
        void handleError(ApiResult error) {
            switch (error.getCode()) {
                // 10001 sends the user to the login screen
                case 10001:
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                default:
                    break;
            }
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * Re-arms the scroll trigger that onScroll turned off; until this runs, no further page is
         * requested.
         */
        void enableLoadMore() {
            canLoadMore = true;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reuses the brand detail layout, so the list, progress, footer and empty-hint ids
            // match the city list screen.
            setContentView(R.layout.activity_detail_brand);
            listView = (ListView)findViewById(R.id.detail_category_list_view);
            progressImage = (ImageView)findViewById(R.id.detail_category_Progress);
            footerView = View. inflate (this, R.layout.footer , null);
            searchButton = findViewById(R.id.search_btn);
            menuIcon = (ImageView)findViewById(R.id.left_menu);
            titleText = (TextView) findViewById(R.id.head_text);
            backButton = findViewById(R.id.head_layout_showLeft);
            nullHint = findViewById(R.id.null_hint);

            listView.setOnScrollListener(this);
            backButton.setOnClickListener(new SubjectBackListener(this));

            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Thumbnails are sized to the screen width in pixels, and the memory cache may use a
            // quarter of the app's memory.
            int mImageThumbSize = displayMetrics.widthPixels;
            ImageCacheParams cacheParams = new ImageCacheParams(this, "DetailSubjectActivity");
            cacheParams.setMemCacheSizePercent(0.25f);
            imageHelper = new ImageLoader(this, mImageThumbSize);
            //默认加载中的图片
            imageHelper.setLoadingImage();
            //缓存操作类
            imageHelper.addImageCache(getSupportFragmentManager(), cacheParams);

            // The warning comes before the load is queued, but the load is queued anyway, and the
            // spinner is shown again below.
            if(! NetworkUtil.isNetworkAvailable(this)){
                progressImage.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
            }

            // A missing "id" gives 0, and page 1 is still requested for it.
            subjectId = this.getIntent().getIntExtra("id",0);
            subjectName = this.getIntent().getExtras().getString("brandName");

            searchButton.setVisibility(View.GONE);
            menuIcon.setImageResource(R.drawable.return_back);
            titleText.setText(subjectName);
            progressImage.setVisibility(View.VISIBLE);
            loadingAnimation = (AnimationDrawable)progressImage.getBackground();
            loadingAnimation.start();
            // The append flag is false for the first page and true for every scroll-triggered
            // page.
            AppState.INSTANCE.executor.execute(new SubjectLoader(this, page, subjectId, false));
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
            // The loader is paused and its cache flushed while the screen is hidden; onResume
            // unpauses it.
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
        public void onScroll(AbsListView absListView, int first, int visibleItemCount, int totalItemCount) {
            // The last row is visible when first + visible equals total: first 10, visible 6,
            // total 16 arms a load.
            if (first + visibleItemCount == totalItemCount && canLoadMore) {
                // An empty list gives 0 + 0 == 0, so this check stops a load from being armed
                // before any rows exist.
                if (totalItemCount > 0) {
                    canLoadMore = false;
                    loading = true;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if(loading){
                // The request waits for the idle state, so a fling finishes before the next page
                // is queued.
                if(scrollState == SCROLL_STATE_IDLE){
                    loading = false;
                    AppState.INSTANCE.executor.execute(new SubjectLoader(this, page + 1, subjectId, true));
                    listView.addFooterView(footerView);
                }
            }
        }
}
