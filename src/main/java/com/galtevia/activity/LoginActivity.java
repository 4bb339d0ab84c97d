/*
 * Login screen that prefills the username from the saved "userId" preference, or from the "user"
 * extra when one is passed. On Login it hands the typed name and password to a LoginTask on the
 * shared AppState executor while a spinner dialog is shown. The static helpers store a returned
 * LoginUser in the app preferences and start AutoLoginService. A LoginHandler is created with the
 * activity and its queue is cleared in onDestroy. Register and forgot-password both open
 * RegisterByPhoneActivity and pass it a different "title" extra.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.LoginUser;
import com.galtevia.model.UserInfo;
import com.galtevia.service.AutoLoginService;

/**
 * 登录
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends Activity implements OnClickListener {
	
	/**
	 * Set in onCreate and replaced by each later instance.
	 */
	public static Activity currentActivity;//使内部类方便调用	
	//组件
	private EditText userNameEdit;// 用户名编辑框
	private EditText passwordEdit;// 密码编辑框
	private Button loginButton;// 登录按钮
	private TextView registerButton,forgotPasswordText;//  注册按钮  忘记密码
	ProgressDialog progressDialog;
	//标志
	private String userId;// 用户Id
	String userName;
	private String password;
	//头部
	private View searchView ;// 头部标题的搜索文本框
	private ImageView leftMenuImage;//返回键图片
	private TextView headTextView;// 标题
	private View backLayout;//返回键
	
	Handler handler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_login);
		userNameEdit = (EditText) findViewById(R.id.user_name);
		passwordEdit = (EditText) findViewById(R.id.password);
		registerButton = (TextView) findViewById(R.id.register_btn);
		loginButton = (Button) findViewById(R.id.login_btn);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		backLayout = findViewById(R.id.head_layout_showLeft);
		searchView = findViewById(R.id.search_btn);
		headTextView = (TextView) findViewById(R.id.head_text);
		forgotPasswordText = (TextView) findViewById(R.id.forgot_password);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
		//密码编辑框回车监听
		passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(
				this));
		//初始化头部
		leftMenuImage.setImageResource(R.drawable.return_back);
		searchView.setVisibility(View.GONE);
		headTextView.setText(getString(R.string.login));
		//初始化加载对话框
		progressDialog = new ProgressDialog(this);
		// A spinner shows no progress value, only that work is going on.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touches outside the dialog do not dismiss it during login.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(getString(R.string.wait));
		progressDialog.setMessage(getString(R.string.loading));
		//获取用户Id
		userId = getSharedPreferences(AppState.prefsName, MODE_PRIVATE)
				.getString("userId", "");
		// Shows an empty field when no id has been saved; a passed UserInfo then overrides
		// whatever was set here.
		userNameEdit.setText(userId);
		UserInfo user = (UserInfo) getIntent().getSerializableExtra("user");

		if (user != null) {
			userNameEdit.setText(user.getUserName());
		}

		currentActivity = this;//内部类调用关闭当前Activity
		
		AppState.INSTANCE.addActivity(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending message so none is handled after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	};

	// 保存登录用户信息
	static void saveLoginInfo(LoginActivity activity, LoginUser info) {
		// A null info writes nothing; otherwise seven keys are stored, and commit() writes them
		// synchronously before returning.
		if (info != null) {
			SharedPreferences.Editor editor = activity.getSharedPreferences(
					AppState.prefsName, MODE_PRIVATE).edit();
			editor.putString("userId", info.getUserId());
			editor.putString("email", info.getEmail());
			editor.putString("face", info.getFace());
			editor.putString("mid", info.getMid());
			editor.putString("uname", info.getUname());
			editor.putString("token", info.getToken());
			editor.putBoolean("isshop", info.isShop());
			editor.commit();
		}
	}

	// 开启自动登录服务
	static void startAutoLoginService(LoginActivity activity) {
		// The service starts only when the shared app state says the user is logged in.
		if (AppState.INSTANCE.isLoggedIn) {
			activity.startService(new Intent(activity, AutoLoginService.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			attemptLogin();
			break;
		case R.id.register_btn:
			Intent intent = new Intent(this, RegisterByPhoneActivity.class);
			// Both links open the same activity; only the title extra differs between register and
			// reset.
			intent.putExtra("title", getResources().getString(R.string.register));
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.forgot_password:
			intent = new Intent(this, RegisterByPhoneActivity.class);
			intent.putExtra("title", getResources().getString(R.string.reset_password));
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
		}
	}

	// 登陆验证
	final void attemptLogin() {
		boolean isCancel = false;
		// Either field being empty cancels the attempt with the login_null toast and sends no
		// request.
		if (userNameEdit.getText().toString().equals("")
				|| passwordEdit.getText().toString().equals("")) {
			isCancel = true;
		}
		if (isCancel) {
			Toast.makeText(LoginActivity.this, getString(R.string.login_null),
					Toast.LENGTH_LONG).show();
		} else {
			progressDialog.show();
			// The values are kept in fields untrimmed and passed to LoginTask; the dialog is shown
			// first so it is up while the task runs.
			userName = userNameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			AppState.INSTANCE.executor.execute(new LoginTask(this, userName, password));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with a fade; returning false reports the key as not consumed.
			LoginActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;

	}
}
