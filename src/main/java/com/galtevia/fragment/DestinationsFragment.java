/*
 * Shows a paged list of destination cities. Each page is loaded by a DestinationsLoadTask on the
 * shared executor, and images come from an ImageLoader whose cache is configured in onCreate.
 * onCreateView either shows items kept from an earlier view or starts loading with an animated
 * spinner. The handler, scroll listener and load task are each built with this fragment as their
 * argument. onComplete restarts loading from page 1, pause and resume switch the image loader on
 * and off, and onDestroy clears pending handler work and closes the cache.
 */
package com.galtevia.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.ForeignCityAdapter;
import com.galtevia.common.AppState;
import com.galtevia.parser.NetworkUtil;
import com.galtevia.service.DownloadCallback;
import com.galtevia.tool.ImageCacheParams;
import com.galtevia.tool.ImageLoader;

import java.util.List;

public class DestinationsFragment extends Fragment implements DownloadCallback {
    /**
     * Created with the fragment; onDestroy removes all of its pending callbacks and messages.
     */
    Handler handler = new DestinationsHandler(this);
    ForeignCityAdapter adapter;
    private AnimationDrawable loadingAnimation;
    ImageLoader listHelper;
    ListView listView;
    List items;
    /**
     * Becomes true when a view is destroyed; the next onCreateView reads it and resets it when it
     * reuses the items.
     */
    private boolean needsReload = false;
    private ImageView progressImage;
    /**
     * Name used for this fragment's image cache.
     */
    private String tag = "ForeignFragment";
    View footerView;
    /**
     * Page to request; it starts at 1, and onComplete resets it to 1.
     */
    int page = 1;
    boolean hasMore = true;
    boolean loading = false;

    public DestinationsFragment() {
    }

    /**
     * Stops the animation only if one was started, but always hides the spinner view, so
     * progressImage must already be bound.
     */
    final void hideLoading() {
        if(loadingAnimation != null) {
            loadingAnimation.stop();
        }
        progressImage.setVisibility(View.GONE);
    }

    final void setScrollListener() {
        listView.setOnScrollListener(new DestinationsScrollListener(this));
    }

    /**
     * Runs the loader again from the first page. The spinner is shown only when the list is still
     * empty.
     */
    @Override
    public final void onComplete() {
        // listView and progressImage are used without null checks, so this must run after
        // onCreateView.
        if(listView.getCount() == 0) {
            progressImage.setVisibility(View.VISIBLE);
        }
        page = 1;
        AppState.INSTANCE.executor.execute(new DestinationsLoadTask(this, page, false));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        ImageCacheParams cache = new ImageCacheParams(getActivity(), tag);
        // This list gets a far smaller memory cache share (0.01) than the gift list (0.25).
        cache.setMemCacheSizePercent(0.01F);
        listHelper = new ImageLoader(getActivity(), screenWidth);
        listHelper.setLoadingImage();
        listHelper.addImageCache(getActivity().getSupportFragmentManager(), cache);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_destinations, null);
        listView = (ListView)rootView.findViewById(R.id.foreign_list_view);
        progressImage = (ImageView)rootView.findViewById(R.id.foreign_Progress);
        footerView = View.inflate(getActivity(), R.layout.footer, null);
        if(NetworkUtil.isNetworkAvailable(getActivity())) {
            // needsReload is set in onDestroyView. When the view is rebuilt but the fragment
            // survives, the items already loaded are shown again and nothing is fetched; with no
            // items they are loaded.
            if(needsReload && items != null) {
                needsReload = false;
                adapter = new ForeignCityAdapter(getActivity(), items, listHelper);
                // On older Android versions a footer can only be added before setAdapter, which
                // wraps the adapter for footer support. Adding the footer and removing it again
                // leaves the list wrapped, so a footer can be attached later while paging.
                listView.addFooterView(footerView);
                listView.setAdapter(adapter);
                listView.removeFooterView(footerView);
                setScrollListener();
                hideLoading();
            } else {
                progressImage.setVisibility(View.VISIBLE);
                // The spinner's background must be an AnimationDrawable, or this cast throws.
                loadingAnimation = (AnimationDrawable)progressImage.getBackground();
                loadingAnimation.start();
                // On a first view, page is still 1, so loading begins with the first page.
                AppState.INSTANCE.executor.execute(new DestinationsLoadTask(this, page, false));
            }
        } else {
            progressImage.setVisibility(View.GONE);
            // When offline, nothing is loaded.
            Toast.makeText(getActivity(), getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message first keeps queued results from reaching this fragment
        // after the image cache is closed.
        handler.removeCallbacksAndMessages(null);
        listHelper.closeCache();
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

}
