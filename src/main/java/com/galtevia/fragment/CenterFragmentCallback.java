package com.galtevia.fragment;

/**
 * Single-method callback that only signals completion.
 */
public interface CenterFragmentCallback {
    void onComplete();
}
