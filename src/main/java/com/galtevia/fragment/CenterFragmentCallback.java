package com.galtevia.fragment;

/**
 * Called by CenterFragment each time its pager shows another page.
 */
public interface CenterFragmentCallback {
    void onCenterAction();
}
