/*
 * Counts down sixty seconds in one-second ticks before the resend-code control can be used again.
 * Each tick shows the remaining seconds, switches the background and removes the click listener;
 * onFinish restores the white label, the activity as listener and the normal background, and hides
 * the counter.
 */
package com.galtevia.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.galtevia.R;

final class ResendCodeTimer extends CountDownTimer {
	final ResetPasswordActivity activity;

	public ResendCodeTimer(ResetPasswordActivity resetPasswordActivityParam) {
		super(60000L, 1000L);
		activity = resetPasswordActivityParam;
	}

	@Override
	public final void onFinish() {
		activity.reacquireButton.setTextColor(activity.getResources().getColor(R.color.white));
		activity.reacquireLayout.setOnClickListener(activity);
		activity.reacquireLayout.setBackgroundResource(R.drawable.bg_space_save);
		activity.reacquireText.setVisibility(View.GONE);
	}

	@Override
	public final void onTick(long millisecond) {
		// Integer division truncates, so 45999 ms shows (45s).
		activity.reacquireText.setText("(" + millisecond / 1000L + "s)");
		activity.reacquireLayout.setBackgroundResource(R.color.vip_title_bg);
		activity.reacquireLayout.setOnClickListener(null);
		activity.reacquireText.setVisibility(View.VISIBLE);
		activity.reacquireText.setTextColor(activity.getResources().getColor(R.color.black));
		activity.reacquireButton.setTextColor(activity.getResources().getColor(R.color.black));
	}
}
