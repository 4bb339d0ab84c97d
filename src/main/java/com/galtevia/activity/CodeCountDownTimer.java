/*
 * Runs a 60-second countdown with one-second ticks that locks the re-send code control. Each tick
 * shows the seconds left, switches to the busy look and removes the click listener; onFinish
 * reattaches the activity as listener and restores the normal look.
 */
package com.galtevia.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.galtevia.R;

final class CodeCountDownTimer extends CountDownTimer {
	final FinishActivity activity;
	
	public CodeCountDownTimer(FinishActivity activity) {
		super(60 * 1000, 1000);
		this.activity = activity;
	}
	
	@Override
	public final void onFinish() {
		activity.reacquireButton.setTextColor(activity.getResources().getColor(R.color.white));
		activity.reacquireLayout.setOnClickListener(activity);
		activity.reacquireLayout.setBackgroundResource(R.drawable.bg_space_save);
		activity.reacquireText.setVisibility(View.GONE);
	}
	
	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division truncates, so 45,300 ms left reads "(45s)".
		activity.reacquireText.setText("(" + millisUntilFinished / 1000 + "s)");
		activity.reacquireLayout.setBackgroundResource(R.color.vip_title_bg);
		// The listener is cleared on every tick so the control cannot be clicked until onFinish
		// restores it.
		activity.reacquireLayout.setOnClickListener(null);
		activity.reacquireText.setVisibility(View.VISIBLE);
		activity.reacquireText.setTextColor(activity.getResources().getColor(R.color.black));
		activity.reacquireButton.setTextColor(activity.getResources().getColor(R.color.black));
	}
}
