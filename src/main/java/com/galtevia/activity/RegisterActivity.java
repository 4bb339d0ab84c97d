/*
 * Collects a username, email and password and starts an email registration on the shared executor,
 * but only while the agreement flag is set. onCreate binds the views and makes this activity the
 * click listener. It also attaches separate editor-action, focus-change and checked-change
 * listeners, each built with this activity. Submitting hides the register button's label behind a
 * progress bar and hands the inputs to a RegisterByEmailTask. The RegisterByEmailHandler in
 * handler is built with the same activity, and onDestroy drops its queued messages.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;

public class RegisterActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Fields without private are visible to same-package classes, such as the handler and
	 * listeners that are constructed with this activity.
	 */
	EditText usernameEdit, emailEdit, passwordEdit;
	private TextView headText,agreeText;
	TextView usernameTip,emailTip,passwordTip;
	Button registerButton;
	private Button showHideButton;
	private RelativeLayout headLayout;
	private View searchButton;
	private ImageView leftMenu;
	ProgressBar progressBar;
	private CheckBox agreeCheckBox;
	
	private boolean passwordHidden = true;
	/**
	 * Starts true to match the checkbox, which onCreate sets to checked.
	 */
	boolean agreed = true;
	boolean usernameValid = false;

	String usernameError,usernameInfo;

	/**
	 * Built with this activity at construction, so it exists before onCreate runs.
	 */
	Handler handler = new RegisterByEmailHandler(this);
	
	/**
	 * Only the username is trimmed; email and password go to the task exactly as typed, so
	 * surrounding spaces in a password are kept.
	 */
	public final void submitRegistration(){
		if(agreed){
			String username = usernameEdit.getText().toString();
			String email = emailEdit.getText().toString();
			String password = passwordEdit.getText().toString();

			// Blanking the label leaves room for the progress bar shown on the next line, which
			// signals that a request is running.
			registerButton.setText("");
			progressBar.setVisibility(View.VISIBLE);
			AppState.INSTANCE.executor
					.execute(new RegisterByEmailTask(this, email, password,username.trim()));
		}else{
			// When the flag is false no task starts, and a long toast centred on screen shows the
			// agreement prompt instead.
			Toast toast = Toast.makeText(this, getResources().getString(R.string.check_agree), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's left area acts as a back button: the activity closes with a fade in both
		// directions.
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.show_hide_btn: {
			// Nothing changes while the password field is empty, so the flag, button label and
			// field display stay in step.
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
		// Each click starts another task, because nothing here blocks a second submit.
		case R.id.btn_register:
			submitRegistration();
			break;
		// Tapping the agreement text opens AgreeActivity rather than toggling the checkbox.
		case R.id.agree:
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, AgreeActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		usernameEdit = (EditText) findViewById(R.id.reg_username);
		emailEdit = (EditText) findViewById(R.id.reg_email);
		passwordEdit = (EditText) findViewById(R.id.email_password);
		registerButton = (Button) findViewById(R.id.btn_register);
		showHideButton = (Button) findViewById(R.id.show_hide_btn);
		progressBar = (ProgressBar) findViewById(R.id.reg_ProgressBar);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headText = (TextView) findViewById(R.id.head_text);
		leftMenu = (ImageView) findViewById(R.id.left_menu);
		searchButton = findViewById(R.id.search_btn);
		agreeText=(TextView)findViewById(R.id.agree);
		agreeCheckBox=(CheckBox)findViewById(R.id.regist_checkbox);
		
		usernameTip=(TextView)findViewById(R.id.username_tip);
		emailTip=(TextView)findViewById(R.id.email_tip);
		passwordTip=(TextView)findViewById(R.id.password_tip);
		
		agreeText.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		showHideButton.setOnClickListener(this);
		passwordEdit.setOnEditorActionListener(new RegisterEditorActionListener(this));
		
		leftMenu.setImageResource(R.drawable.return_back);
		searchButton.setVisibility(View.GONE);
		agreeCheckBox.setChecked(true);
		headText.setText(R.string.register);
		headText.setGravity(Gravity.CENTER);
		
		usernameEdit.setOnFocusChangeListener(new RegisterFocusChangeListener(this));
		agreeCheckBox.setOnCheckedChangeListener(new RegisterCheckedChangeListener(this));

		// Registers this screen with the app-wide AppState, as the other activities here also do
		// at the end of onCreate.
		AppState.INSTANCE.addActivity(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, so no queued task result is
		// delivered after destruction.
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same fade as the header button; false is returned for every key, so
		// the event is reported as not handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}
}
