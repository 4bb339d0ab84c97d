/*
 * Shows a paged list of gift promotions. Pages are loaded by GiftLoadTask on the shared executor,
 * and images come through an ImageLoader with a memory cache. Tapping an item goes through
 * GiftItemClickListener, and openShop starts ShopActivity with the chosen id. onCreateView either
 * shows items kept from an earlier view or starts loading with a spinner. onComplete queues a
 * reload from page 1, but only after onStart has set the started flag. trackEvent sends an
 * analytics event together with a screen view.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.activity.ShopActivity;
import com.galtevia.adapter.GiftPromotionAdapter;
import com.galtevia.common.AnalyticsKeys;
import com.galtevia.common.AppState;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class GiftPromotionsFragment extends Fragment implements DownloadCallback {
    GiftPromotionAdapter adapter;
    TextView footerHint;
    private AnimationDrawable loadingAnimation;
    LinearLayout emptyHint;
    ListView listView;
    ImageLoader listHelper;
    List items;
    private boolean needsReload;
    private ImageView progressImage;
    private View rootView;
    /**
     * Set in onStart and never cleared; it gates onComplete.
     */
    private boolean started;
    private final String tag;
    ProgressBar footerProgress;
    View footerView;
    boolean hasMore;
    boolean loading;
    int page;
	/**
	 * The handler and click listener are built in the constructor, so they exist before any view,
	 * and every rebuilt view reuses the same ones.
	 */
	Handler handler;
	AdapterView.OnItemClickListener itemClickListener;

    public GiftPromotionsFragment() {
        tag = "NewPromotionsFragment";
        needsReload = false;
        started = false;
        hasMore = true;
        loading = false;
        page = 1;
        handler = new GiftPromotionsHandler(this);
        itemClickListener = new GiftItemClickListener(this);
    }

    final void hideLoading() {
        if(loadingAnimation != null) {
            loadingAnimation.stop();
        }
        progressImage.setVisibility(View.GONE);
    }

    // Opens the shop page for the given id
    static void openShop(GiftPromotionsFragment fragment, int id) {
        Intent intent = new Intent(fragment.getActivity(), ShopActivity.class);
        intent.putExtra("id", id);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    final void setScrollListener() {
        listView.setOnScrollListener(new GiftScrollListener(this));
    }

    @Override
    public final void onComplete() {
        // Unlike the load path, this checks listView, so a completion that arrives before any view
        // exists does not touch the list.
        if(listView != null && listView.getCount() == 0) {
            progressImage.setVisibility(View.VISIBLE);
        }
        // A reload from the first page is only queued once the fragment has started. Completions
        // that arrive earlier are ignored, and started is never reset to false.
        if(started) {
            page = 1;
            AppState.INSTANCE.executor.execute(new GiftLoadTask(this, page, false));
        }
    }

    /**
     * Sends the event first, then sets the tracker's screen name to the label and sends an app
     * view. The screen view therefore carries the label; for example, the label "shop" is both the
     * event label and the screen name.
     */
    public final void trackEvent(String category, String action, String label) {
        com.google.analytics.tracking.android.EasyTracker instance = com.google.analytics.tracking.android.EasyTracker.getInstance(getActivity());
        instance.send(MapBuilder.createEvent(category, action, label, null).build());
        instance.set(AnalyticsKeys.screenName, label);
        instance.send(MapBuilder.createAppView().build());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ImageCacheParams cache = new ImageCacheParams(getActivity(), "NewPromotionsFragment");
        // This list gets a quarter-size memory cache share (0.25), much larger than the
        // destinations list (0.01).
        cache.setMemCacheSizePercent(0.25F);
        listHelper = new ImageLoader(getActivity(), screenWidth);
        listHelper.setLoadingImage();
        listHelper.addImageCache(getActivity().getSupportFragmentManager(), cache);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giftpromotion, null);
        footerView = View.inflate(getActivity(), R.layout.footer, null);
        footerHint = (TextView)footerView.findViewById(R.id.hint);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.progressBar);
        progressImage = (ImageView)rootView.findViewById(R.id.giftProgress);
        listView = (ListView)rootView.findViewById(R.id.giftpromotions_listview);
		emptyHint = (LinearLayout)rootView.findViewById(R.id.null_hint);
        listView.setOnItemClickListener(itemClickListener);
        // The spinner is shown before the network check. The offline branch hides it again, and
        // the reuse branch hides it through hideLoading.
        progressImage.setVisibility(View.VISIBLE);
        if(NetworkUtil.isNetworkAvailable(getActivity())) {
            // needsReload is set in onDestroyView. Items already loaded are shown again on a
            // rebuilt view and nothing is fetched; with no items they are loaded.
            if(needsReload && items != null) {
                needsReload = false;
                hideLoading();
                adapter = new GiftPromotionAdapter(getActivity(), items, listHelper);
                // On older Android versions a footer can only be added before setAdapter, which
                // wraps the adapter. Adding the footer and removing it again leaves the list ready
                // for a footer to be added later while paging.
                listView.addFooterView(footerView);
                listView.setAdapter(adapter);
                listView.removeFooterView(footerView);
                setScrollListener();
            } else {
                progressImage.setVisibility(View.VISIBLE);
                // The spinner's background must be an AnimationDrawable, or this cast throws.
                loadingAnimation = (AnimationDrawable)progressImage.getBackground();
                loadingAnimation.start();
                // page starts at 1, so a fresh view begins loading with the first page.
                AppState.INSTANCE.executor.execute(new GiftLoadTask(this, page, false));
            }
        } else {
            progressImage.setVisibility(View.GONE);
            // When offline, nothing is loaded.
            Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
        }
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // After the cache is closed, every pending handler callback and message is dropped so that
        // nothing queued runs against the closed cache.
        listHelper.closeCache();
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroyView() {
        super.onDestroyView();
        needsReload = true;
    }

    public void onPause() {
        super.onPause();
        listHelper.setPaused(true);
        listHelper.setPaused(true);
        listHelper.flushCache();
    }

    public void onResume() {
        super.onResume();
        listHelper.setPaused(false);
    }

    public void onStart() {
        super.onStart();
        // From here on, onComplete is allowed to queue reloads.
        started = true;
    }

}
