/*
 * Resets a password for a mobile number using an SMS verification code. On creation the activity
 * reads the number from the "mobile" extra, registers an SMS receiver and starts a ResendCodeTimer
 * countdown. Submitting trims the code and the new password and runs a ResetPasswordTask on the
 * shared executor while a progress bar replaces the button label. Tapping the reacquire area sends
 * a fresh code with ResetSendCodeTask and restarts the countdown. The handler, the receiver and
 * the timer are all constructed with this activity, and onDestroy tears down the handler queue and
 * the receiver.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;

public class ResetPasswordActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Built at construction with this activity; onDestroy clears its queue.
	 */
	Handler handler = new ResetPasswordHandler(this);

	EditText codeEdit, passwordEdit;
	private TextView headText;
	TextView passwordTip,codeTip;
	Button completeButton;
	private Button showHideButton;
	private RelativeLayout headLayout;
	/**
	 * Left without private so that same-package helpers built with this activity, such as the
	 * countdown timer, can update these views.
	 */
	RelativeLayout reacquireLayout;
	private View searchButton;
	private ImageView leftMenu;
	ProgressBar progressBar;
	TextView reacquireText,reacquireButton;

	/**
	 * Trimmed copy of the "mobile" extra, set in onCreate and sent with both the reset and resend
	 * tasks.
	 */
	private String mobile;

	private boolean passwordHidden = true;

	public final void submitNewPassword() {
		// Both values are trimmed here, so the code.trim() passed to the task repeats work on an
		// already trimmed string.
		String password = passwordEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		completeButton.setText("");
		progressBar.setVisibility(View.VISIBLE);
		AppState.INSTANCE.executor.execute(new ResetPasswordTask(this, mobile,
				code.trim(), password));
		// Logs only that a submission happened; neither the code nor the password is written to
		// the log.
		Log.i("ResetPasswordActivity", "verification code submitted");
	}

	/**
	 * Replaced by a new instance on each resend, so the field always refers to the most recent
	 * countdown.
	 */
	private ResendCodeTimer countdownTimer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.btn_complete:
			submitNewPassword();
			break;
		case R.id.show_hide_btn: {

			if (!passwordEdit.getText().toString().equals("")) {
				if (passwordHidden) {
					passwordHidden = false;
					showHideButton.setText(getResources().getString(
							R.string.show));
					// 设置EditText文本为隐藏的
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				} else {
					passwordHidden = true;
					showHideButton.setText(getResources().getString(
							R.string.hide));
					// 设置EditText文本为可见的
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				}
			}
			break;
		}
		// Each tap both requests a new code and starts a fresh countdown over the old reference.
		case R.id.reacquire_layout: {
			if (!mobile.equals("") && mobile != null) {
				AppState.INSTANCE.executor
						.execute(new ResetSendCodeTask(this, mobile));
				countdownTimer = new ResendCodeTimer(this);
				countdownTimer.start();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_resetpd);

		codeEdit = (EditText) findViewById(R.id.verification_code);
		passwordEdit = (EditText) findViewById(R.id.user_password);
		completeButton = (Button) findViewById(R.id.btn_complete);
		showHideButton = (Button) findViewById(R.id.show_hide_btn);
		progressBar = (ProgressBar) findViewById(R.id.reg_ProgressBar);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headText = (TextView) findViewById(R.id.head_text);
		leftMenu = (ImageView) findViewById(R.id.left_menu);
		searchButton = findViewById(R.id.search_btn);
		this.passwordTip=(TextView)findViewById(R.id.password_tip);
		this.codeTip=(TextView)findViewById(R.id.code_tip);
		reacquireLayout = (RelativeLayout) findViewById(R.id.reacquire_layout);
		reacquireText = (TextView) findViewById(R.id.reacquire_text);
		reacquireButton = (TextView) findViewById(R.id.reacquire_btn);

		completeButton.setOnClickListener(this);
		// With a null listener, taps on the reacquire area do nothing until a listener is set on
		// it again.
		reacquireLayout.setOnClickListener(null);
		headLayout.setOnClickListener(this);
		showHideButton.setOnClickListener(this);
		passwordEdit.setOnEditorActionListener(new ResetPasswordEditorActionListener(this));

		// Listens for the incoming-SMS broadcast at priority 1000 so that smsReceiver can see
		// verification texts as they arrive.
		IntentFilter receiverFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		receiverFilter.setPriority(1000);
		registerReceiver(smsReceiver, receiverFilter);
		// The first countdown starts as soon as the screen opens.
		countdownTimer = new ResendCodeTimer(this);
		countdownTimer.start();
		leftMenu.setImageResource(R.drawable.return_back);
		searchButton.setVisibility(View.GONE);
		headText.setText(R.string.reset_password);
		headText.setGravity(Gravity.CENTER);

		// Requires a "mobile" string extra; RegisterByPhoneActivity.openResetPasswordActivity
		// supplies it.
		mobile = getIntent().getExtras().getString("mobile").trim();
		reacquireLayout.setBackgroundResource(R.color.vip_title_bg);
		AppState.INSTANCE.addActivity(this);
	}

	/**
	 * Field initialisers run at construction, before onCreate, so the receiver already exists when
	 * registerReceiver is called, even though it is declared below.
	 */
	public BroadcastReceiver smsReceiver = new ResetPasswordSmsReceiver(this);

	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// The receiver registered in onCreate is released here, so registration and unregistration
		// stay paired over the activity's lifetime.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}
}
