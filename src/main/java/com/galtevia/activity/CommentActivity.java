/*
 * onCreate binds the views, makes this activity the click listener for the back area and the
 * comment button, and reads codeId, which is 0 when the extra is missing. It then registers the
 * activity with AppState.INSTANCE. A press on the comment button stores the typed text in
 * commentText, and for non-empty input it queues a CommentSubmitTask. handleError is the static
 * path for failures: it shows the message, and for code 10001 it opens the login screen first.
 * handler wraps this activity and loses all pending messages in onDestroy.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;

/**
 * Screen for writing a comment on the item named by the "codeid" extra. Submission runs on
 * AppState.INSTANCE.executor.
 */
public class CommentActivity extends Activity implements View.OnClickListener {

	Button commentButton;
	private RelativeLayout backLayout;
	private TextView headText;
	private ImageView leftMenuImage;
	private View searchButton;
	private EditText commentInput;
	ProgressBar progressBar;
	int codeId;

    /**
     * Sends one analytics event built from the three strings, with no numeric value attached.
     */
    public final void trackEvent(String category, String action, String label) {
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).send(
                com.google.analytics.tracking.android.MapBuilder.createEvent(category, action, label, null).build()
        );
    }

	/**
	 * Holds the input as it was at the last button press; it is assigned before the submit task is
	 * queued.
	 */
	String commentText;

    private String tag = "CommentActivity";

    Handler handler = new CommentSubmitHandler(this);

	// shows the error message; code 10001 leads to the login screen first
	static void handleError(CommentActivity activity, ApiResult error) {
		// Only code 10001 changes the flow by opening LoginActivity with a fade. Every code, 10001
		// included, then gets a long toast with the error message.
		switch (error.getCode()) {
		case 10001:
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		default:
			break;
		}
		Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment:
			// The label is cleared and the spinner shown before the input is checked; the
			// empty-input branch restores the label to the comment string and hides the spinner
			// again.
			commentButton.setText("");
			progressBar.setVisibility(View.VISIBLE);
			
			commentText = commentInput.getText().toString();
			// Only the exact empty string is refused, so whitespace-only text is submitted.
			if(commentText != null && !commentText.equals(""))							
				AppState.INSTANCE.executor.execute(new CommentSubmitTask(this));
			else {
				progressBar.setVisibility(View.GONE);
				commentButton.setText(getString(R.string.comment));
				Toast.makeText(this, getString(R.string.is_null), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// initial views
		commentButton = (Button) findViewById(R.id.btn_comment);
		backLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headText = (TextView) findViewById(R.id.head_text);
		leftMenuImage = (ImageView) findViewById(R.id.left_menu);
		searchButton = findViewById(R.id.search_btn);
		commentInput = (EditText) findViewById(R.id.comment_txt);
		progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		
		backLayout.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// initial head text, image view
		headText.setText(getString(R.string.comment));
		leftMenuImage.setImageResource(R.drawable.return_back);
		searchButton.setVisibility(View.GONE);
		
		// get codeId
		Intent intent = getIntent();
		codeId = intent.getIntExtra("codeid", 0);
		
		// Registers this screen with the shared AppState.INSTANCE.
		AppState.INSTANCE.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Always returns false, whether or not Back was handled above.
		return false;
	}

}
