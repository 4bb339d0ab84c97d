/*
 * Shows one merchant's details. onCreate reads the int "id" extra, sets up the image loader,
 * starts the loading animation and queues a ShopLoader for that id on the shared executor. The
 * name, intro, address and phone views are held in package-visible fields, along with telNumber;
 * nothing in this class sets their text. Tapping the phone row opens the dialer unless telNumber
 * is a single space. The back row uses MerchantBackListener rather than onClick.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

public class DetailMerchantActivity extends FragmentActivity implements View.OnClickListener {
    private View backButton, searchButton, telLayout;
    private ImageView menuIcon;
    ImageView progressImage;
    ProgressBar progressBar;
    ScrollView scrollView;
    ViewGroup.LayoutParams layoutParams;
    private int merchantId = 0;

    void hideLoading() {
        // loadingAnimation is null only if onCreate has not reached the point where it starts the
        // animation.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        progressImage.setVisibility(View.GONE);
    }

    /**
     * Opens LoginActivity with no transition and leaves this activity running.
     */
    public final void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private String tag = "DetailMerchantActivity";
    /**
     * Built around this activity; onDestroy removes all its pending callbacks and messages before
     * closing the image cache.
     */
    Handler handler = new DetailMerchantHandler(this);
    ImageView headImage;
    ImageLoader imageHelper;
    AnimationDrawable loadingAnimation;
    TextView titleText, nameText, introText, addressText, telText;
    /**
     * onClick calls equals on it, so it must be set before the phone row is tapped.
     */
    String telNumber;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tel_layout:
                // A single space stands for no number here and gets the no-phone toast instead of
                // the dialer.
                if(!telNumber.equals(" ")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber)));
                } else {
                    Toast.makeText(DetailMerchantActivity.this,getResources().getString(R.string.no_phone), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailmerchant);
        progressImage = (ImageView)findViewById(R.id.details_merchant_progress);
        searchButton = findViewById(R.id.search_btn);
        menuIcon = (ImageView)findViewById(R.id.left_menu);
        titleText = (TextView) findViewById(R.id.head_text);
        backButton = findViewById(R.id.head_layout_showLeft);
        headImage  = (ImageView)findViewById(R.id.headImg);
        introText = (TextView)findViewById(R.id.merchant_introduce);
        nameText = (TextView)findViewById(R.id.merchant_name);
        addressText = (TextView)findViewById(R.id.merchant_address);
        telText = (TextView)findViewById(R.id.merchant_tel);
        progressBar = (ProgressBar)findViewById(R.id.mProgressBar);
        telLayout = findViewById(R.id.tel_layout);
        scrollView = (ScrollView)findViewById(R.id.mScrollView);

        telLayout.setOnClickListener(this);
        backButton.setOnClickListener(new MerchantBackListener(this));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mImageThumbSize = displayMetrics.widthPixels;
        // The cache is keyed by this class's tag, and its memory cache may use a quarter of the
        // app's memory.
        ImageCacheParams cacheParams = new ImageCacheParams(this, tag);
        cacheParams.setMemCacheSizePercent(0.25f);
        imageHelper = new ImageLoader(this, mImageThumbSize);
        //默认加载中的图片
        imageHelper.setLoadingImage();
        //缓存操作类
        imageHelper.addImageCache(getSupportFragmentManager(), cacheParams);

        // This screen has no search, so the shared header's button is hidden.
        searchButton.setVisibility(View.GONE);
        menuIcon.setImageResource(R.drawable.return_back);
        progressImage.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable)progressImage.getBackground();
        loadingAnimation.start();

        // A missing "id" gives 0, and a load is still queued for that id.
        merchantId = getIntent().getIntExtra("id",0);

        AppState.INSTANCE.executor.execute(new ShopLoader(this, merchantId));

        // Runs after the load is queued, so it only hides the spinner and shows a toast.
        if(! NetworkUtil.isNetworkAvailable(this)){
            progressImage.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.network_invalid),Toast.LENGTH_LONG).show();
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // After finish, back is also passed to the framework's handling.
        return super.onKeyDown(keyCode, event);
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
}
