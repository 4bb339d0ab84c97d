/*
 * Final registration step for the phone number passed in the "mobile" extra. The user enters a
 * verification code, a username and a password, and Register sends them, with the username
 * trimmed, to a RegisterTask on the shared AppState executor. While the screen is open, an
 * SMS_RECEIVED receiver is registered and a CodeCountDownTimer runs. The receiver is released
 * through unregisterSmsReceiver, and onDestroy also clears the RegisterHandler's queue. The agreed
 * flag gates registration and starts true to match the agreement box, which is checked in onCreate
 * and given an AgreementCheckListener built with this activity.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class FinishActivity extends Activity implements OnClickListener {
	
	//组件
	EditText userNameEdit,codeEdit,passwordEdit;//用户名、验证码、密码输入框
	Button registerButton;//注册按钮
	ProgressBar progressBar;
	TextView usernameTip,passwordTip,codeTip,reacquireText,reacquireButton;//用户名、密码、验证码错误信息,验证码、验证码获取按钮
	private TextView agreeText;//注册协议
	RelativeLayout reacquireLayout;//验证码获取布局
	private Button showHideButton;// 显示和隐藏按钮
	private RelativeLayout backLayout;//返回按钮布局
	//头部
	private TextView headTextView;//标题
	private View searchView;
	private ImageView leftMenuImage;
	
	private CheckBox agreeCheckBox;// 是否同意注册协议复选框
	
	//标志
	private boolean passwordVisible = true;//隐藏和显示标记
	boolean agreed = true;//注册协议是否同意标记
	boolean usernameAvailable = false;
	String usernameInfo;//用户名检查返回的info
	String usernameError;
	private String mobile;//注册手机号
	
	private CodeCountDownTimer countdownThread;
	
	/**
	 * Bound to this activity; onDestroy removes all of its pending callbacks and messages.
	 */
	Handler handler = new RegisterHandler(this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_finish);
		
		codeEdit  = (EditText) findViewById( R.id.verification_code);
		userNameEdit = (EditText) findViewById(R.id.user_name);
		passwordEdit = (EditText) findViewById(R.id.user_password);
		registerButton = (Button) findViewById(R.id.btn_register);
		showHideButton = (Button) findViewById(R.id.show_hide_btn);
		progressBar = (ProgressBar) findViewById(R.id.reg_ProgressBar);
		backLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headTextView = (TextView) findViewById(R.id.head_text);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		searchView = findViewById(R.id.search_btn);
		agreeText = (TextView) findViewById(R.id.agree);
		agreeCheckBox = (CheckBox) findViewById(R.id.regist_checkbox);
		usernameTip = (TextView) findViewById(R.id.username_tip);
		passwordTip = (TextView) findViewById(R.id.password_tip);
		codeTip = (TextView) findViewById(R.id.code_tip);
		reacquireLayout = (RelativeLayout) findViewById(R.id.reacquire_layout);
		reacquireText = (TextView) findViewById(R.id.reacquire_text);
		reacquireButton = (TextView) findViewById(R.id.reacquire_btn);
		
		agreeText.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		// No listener is attached at start, so the reacquire_layout case in onClick runs only
		// after this activity is set as that view's listener.
		reacquireLayout.setOnClickListener(null);
		backLayout.setOnClickListener(this);
		showHideButton.setOnClickListener(this);
		passwordEdit.setOnEditorActionListener(new FinishEditorActionListener(this));
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");// 短信接收广播接收器
		// Priority 1000 orders this receiver ahead of lower-priority receivers of the same ordered
		// broadcast.
		filter.setPriority(1000);
		// The receiver is registered here; unregisterSmsReceiver is the matching release, called
		// when the code arrives or else when the activity goes away.
		registerReceiver(smsReceiver, filter);
		
		// The resend countdown starts as soon as the screen opens.
		countdownThread = new CodeCountDownTimer(this);
		countdownThread.start();
		
		leftMenuImage.setImageResource(R.drawable.return_back);
		searchView.setVisibility(View.GONE);
		agreeCheckBox.setChecked(true);
		headTextView.setText(R.string.register);
		headTextView.setGravity(Gravity.CENTER);
		Intent intent = getIntent();
		// The number is trimmed once here and reused unchanged for registration and for resending
		// the code.
		mobile = intent.getExtras().getString("mobile").trim();// 手机号		
		reacquireLayout.setBackgroundResource(R.color.vip_title_bg);//验证码可重新获取按钮颜色
		//用户名输入框获取焦点监听器
		userNameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
		//同意注册协议复选框监听器
		agreeCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
		
		AppState.INSTANCE.addActivity(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		unregisterSmsReceiver(this);
	};

	// 注销短信广播接收器
	static void unregisterSmsReceiver(FinishActivity activity) {
		// The null check and the clearing of the field make a repeat call do nothing, as when
		// onDestroy runs after an earlier release.
		if (activity.smsReceiver != null) {
			activity.unregisterReceiver(activity.smsReceiver);
			activity.smsReceiver = null;
		}
	}
	
	//注册验证
	public final void attemptRegister() {
		// When agreed is false nothing is sent, and a centred check_agree toast appears instead.
		if (agreed == true) {
		String username = userNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// Blanking the caption and showing the progress bar signal the pending request; only the
		// username is trimmed, and the code and password are sent as typed.
		registerButton.setText("");
		progressBar.setVisibility(View.VISIBLE);
		AppState.INSTANCE.executor.execute(new RegisterTask(this,mobile,code,password,username.trim()));
		} else {
			Toast toast = Toast.makeText(FinishActivity.this,
					getResources().getString(R.string.check_agree),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.agree:
			Intent intent = new Intent();
			intent.setClass(this, AgreeActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
			

		case R.id.head_layout_showLeft:
			// 返回按钮
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
			
		case R.id.btn_register:
			attemptRegister();
			break;

		// An empty password field ignores the toggle, leaving the flag, caption and transformation
		// unchanged.
		case R.id.show_hide_btn:
			//显示和隐藏按钮监听
			if (!passwordEdit.getText().toString().equals("")) {
				if (passwordVisible) {
					// 隐藏
					passwordVisible = false;
					showHideButton.setText(getResources().getString(
							R.string.show));
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				} else {
					// 显示
					passwordVisible = true;
					showHideButton.setText(getResources().getString(
							R.string.hide));
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				}
			}
			break;
			
		case R.id.reacquire_layout:
			// Resends only for a non-empty number, and starts a fresh countdown alongside the new
			// SendCodeTask.
			if (!mobile.equals("") && mobile != null) {
				// 获取重新发送验证码
				AppState.INSTANCE.executor.execute(new SendCodeTask(this, mobile));
				countdownThread = new CodeCountDownTimer(this);
				countdownThread.start();
			}
			break;
		}
	}
	
	/**
	 * Field initializers run during construction, so the receiver exists before onCreate registers
	 * it; unregisterSmsReceiver later sets it to null.
	 */
	public BroadcastReceiver smsReceiver = new SmsReceiver(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes with a fade and returns false, reporting the key as not consumed.
			FinishActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;

	}
}
