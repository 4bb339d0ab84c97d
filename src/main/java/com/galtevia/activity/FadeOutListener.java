/*
 * Hides the loading view once its fade-out animation has finished.
 */
package com.galtevia.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade out animation listener.
 */
final class FadeOutListener implements Animation.AnimationListener {
	
	final ShopActivity activity;

	FadeOutListener(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Hiding only at the end keeps the fade visible. GONE also takes the view out of layout,
		// so it no longer uses space.
		activity.loadingView.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
