/*
 * Collects a suggestion and an optional contact text and submits them off the UI thread. Commit
 * with an empty suggestion only shows a toast. Otherwise the button caption is cleared, the
 * progress bar appears and a SubmitFeedbackTask goes to the shared AppState executor. A
 * FeedbackHandler bound to this activity is created along with it, and its queued messages are
 * removed in onDestroy.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 用户反馈建议Activity
 */
public class FeedbackActivity extends Activity implements
		OnClickListener {
	// 头部
	private RelativeLayout backLayout;// 返回按钮
	private TextView headTextView;// 标题
	private View searchView;
	private EditText adviceEditText;// 建议内容
	private EditText contactEditText;// 联系方式
	private Button commitButton;// 提交按钮
	private ProgressBar progressBar;
	String feedbackText;//建议内容
	private String TAG = "FeedbackActivity";
	String contactText;//联系方式内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_feedback);

		progressBar = (ProgressBar) findViewById(R.id.mfeedbackProgressBar);
		adviceEditText = (EditText) findViewById(R.id.write_advice);
		commitButton = (Button) findViewById(R.id.btn_commit);
		backLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headTextView = (TextView) findViewById(R.id.head_text);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		searchView = findViewById(R.id.search_btn);
		contactEditText = (EditText) findViewById(R.id.contact_content);

		commitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		// 初始化头部
		leftMenuImage.setImageResource(R.drawable.return_back);
		searchView.setVisibility(View.GONE);
		headTextView.setText(R.string.feedback);
		AppState.INSTANCE.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.head_layout_showLeft:
			// 返回按钮
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		case R.id.btn_commit:
			feedbackText = adviceEditText.getText().toString();
			contactText = contactEditText.getText().toString();
			// Only the suggestion is required; an empty contact field still submits.
			if (feedbackText == null || feedbackText.equals("")) {
				Toast.makeText(FeedbackActivity.this,
						getString(R.string.is_null), Toast.LENGTH_LONG).show();
			} else {
				// Clearing the caption and showing the bar mark the request as in progress;
				// neither is restored in this class.
				commitButton.setText("");
				progressBar.setVisibility(View.VISIBLE);
				// 提交意见
				AppState.INSTANCE.executor
						.execute(new SubmitFeedbackTask(this));
			}

			break;
		}

	}

	/**
	 * Built during construction on the main thread, so a default Handler here uses the main looper
	 * and its messages are handled on the UI thread.
	 */
	Handler handler = new FeedbackHandler(this);

	final public void showSuccessToast() {
		Toast.makeText(FeedbackActivity.this,
				getString(R.string.feedback_successful), Toast.LENGTH_LONG)
				.show();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message, so nothing still queued runs
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with the same fade used by the header back button; returning false
			// reports the key as not consumed.
			FeedbackActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return false;

	}

	private ImageView leftMenuImage;
}
