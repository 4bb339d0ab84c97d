/*
 * Asks for a mobile number, checks its format locally, and then runs a CheckPhoneTask on the
 * shared executor with a progress bar shown in place of the button label. The outcome comes back
 * through a RegisterByPhoneHandler built with this activity. That handler can call the public show
 * methods, or open ResetPasswordActivity or FinishActivity, both of which receive the number as
 * the "mobile" extra. The header title is not fixed: it comes from the launching intent.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.Flag;
import com.galtevia.parser.PhoneValidator;

public class RegisterByPhoneActivity extends Activity implements
		View.OnClickListener {

	private EditText mobileEdit;
	private TextView headText;
	Button registerButton;
	private RelativeLayout headLayout;
	private View searchButton;
	private ImageView leftMenu;
	ProgressBar progressBar;
	/**
	 * Static reference to the last created instance, set in onCreate so that code outside this
	 * activity can reach it.
	 */
	public static Activity instance;
	/**
	 * mobile holds the raw text as read on the last register click, and both open methods forward
	 * it. title holds the header text taken from the intent.
	 */
	String mobile,title;

	Handler handler = new RegisterByPhoneHandler(this);

	/**
	 * Passes the stored number under the "mobile" key, which ResetPasswordActivity reads and trims
	 * in its onCreate.
	 */
	public final void openResetPasswordActivity() {
		Intent i = new Intent();
		i.setClass(this, ResetPasswordActivity.class);
		i.putExtra("mobile", mobile);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	/**
	 * Hands the same "mobile" extra to FinishActivity with a fade transition.
	 */
	public final void openFinishActivity() {
		Intent i = new Intent();
		i.setClass(this, FinishActivity.class);
		i.putExtra("mobile", mobile);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.btn_register:
			// The untrimmed text is stored and validated, while the task gets the trimmed copy. A
			// number with a trailing space therefore depends on how PhoneValidator treats spaces.
			mobile = mobileEdit.getText().toString();
			if (PhoneValidator.isMobileNumber(mobile)) {
				// The task is queued before the button changes; both happen on the UI thread, so
				// the order has no effect on what the user sees.
				AppState.INSTANCE.executor
						.execute(new CheckPhoneTask(this, mobile.trim()));
				registerButton.setText("");
				progressBar.setVisibility(View.VISIBLE);
			} else {
				// Numbers that fail validation never reach the network; a long toast shows the
				// R.string.true_numble text instead.
				Toast.makeText(RegisterByPhoneActivity.this,getResources().getString(R.string.true_numble),
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_registerbyphone);
		// Set on every creation, so the static field always points at the newest instance.
		instance = this;
		
		registerButton = (Button) findViewById(R.id.btn_register);
		progressBar = (ProgressBar) findViewById(R.id.reg_ProgressBar);
		
		headLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headText = (TextView) findViewById(R.id.head_text);
		leftMenu = (ImageView) findViewById(R.id.left_menu);
		searchButton = findViewById(R.id.search_btn);
		mobileEdit = (EditText) findViewById(R.id.mobile_num);
		registerButton.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		
		// Requires the launching intent to carry extras with a "title" string; a missing title
		// gives a null header text.
		title=getIntent().getExtras().getString("title");
		
		leftMenu.setImageResource(R.drawable.return_back);
		searchButton.setVisibility(View.GONE);
		headText.setText(title);
		headText.setGravity(Gravity.CENTER);

		AppState.INSTANCE.addActivity(this);
	}
	/**
	 * showNotRegistered and showAlreadyRegistered each show a fixed string resource, while
	 * showError shows the description carried by the Flag.
	 */
	public final void showNotRegistered(){
		Toast.makeText(this, getResources().getString(R.string.noreg_tip), Toast.LENGTH_LONG).show();
	}
	public final void showAlreadyRegistered(){
		Toast.makeText(this, getResources().getString(R.string.reg_tip), Toast.LENGTH_LONG).show();
	}
	public final void showError(Flag flag) {
		Toast.makeText(this, flag.getDescription(), Toast.LENGTH_LONG).show();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Clears every queued message so that a late CheckPhoneTask reply is not handled after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}
}
