/*
 * Enables the sliding menu when the center fragment reports an action while it sits at its first
 * page, and disables it otherwise.
 */
package com.galtevia.activity;

import com.galtevia.fragment.CenterFragment;
import com.galtevia.fragment.CenterFragmentCallback;

final class CenterFragmentListener implements CenterFragmentCallback {
	final MainActivity activity;
	private final CenterFragment fragment;
	
	CenterFragmentListener(MainActivity activity, CenterFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}
	
	@Override
	public final void onCenterAction() {
		// Any other page, including the last one, takes the else branch and disables the menu.
		if (fragment.isAtFirstPage()) {
    		activity.slidingMenu.setMenuEnabled(true, false);
		} else {
			fragment.isAtLastPage();
    		activity.slidingMenu.setMenuEnabled(false, false);
		}
	}
}
