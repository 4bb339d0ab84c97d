/*
 * Full-screen page shown after a failed scan that displays the message passed in the "failtip"
 * extra. It offers two ways out: Back simply closes it, and Retry opens ScanActivity before
 * closing, so the new scan screen takes this page's place in the back stack.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;

public class FailActivity extends Activity implements OnClickListener{

	private Button backButton,retryButton;//返回按钮和重试按钮
	private TextView failTipView;
	private String failTip;//扫描失败提示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why both window calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
		setContentView(R.layout.activity_fail);
		backButton = (Button) findViewById(R.id.backbtn);
		retryButton = (Button) findViewById(R.id.retrytn);
		failTipView = (TextView) findViewById(R.id.fail_tip);
		backButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		// The "failtip" text is shown exactly as passed; no fallback message is set here.
		Bundle bundle = getIntent().getExtras();
		failTip = bundle.getString("failtip");
		failTipView.setText(failTip);
		AppState.INSTANCE.addActivity(this);
	}

	@Override
	public void onClick(View v) {//摁键监听
		switch (v.getId()) {
		case R.id.backbtn:
			//返回摁钮
			finish();//Quit
			break;
		case R.id.retrytn:
			//重新扫描按钮
			startActivity(new Intent(FailActivity.this, ScanActivity.class));
			finish();//Close the fail activity
			break;
		}
	}
}
