/*
 * Shows the user's orders in a list. onCreate binds the header, the list, the empty hint and a
 * footer with its own progress bar and hint text. It then starts the loading animation and submits
 * LoadOrdersTask for the first page. Scrolling loads more only after enableScrollLoading attaches
 * an OrderScrollListener. A 10001 error from handleError opens the login screen and sets
 * reloadOnStart, so onStart repeats the load when the user comes back.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class MyorderActivity extends Activity {

	private RelativeLayout backLayout;
	ListView orderList;
	ImageView progressImage;
	OrderAdapter orderAdapter;
	List orders = new ArrayList();
	int page = 1;
	boolean hasMore = true;
	boolean loading = false;
	View footerView;
	LinearLayout emptyHint;
	AnimationDrawable progressAnimation;
	/**
	 * Set only by handleError for code 10001 and consumed once in onStart.
	 */
	boolean reloadOnStart = false;
	int totalPages;
	ProgressBar footerProgress;
	TextView footerHint;
	String message;
	private View searchButton;
	private ImageView leftMenu;
	private TextView headTitle;
	boolean initialized = false;
	int status;
	private String tag = "MyorderActivity";
	/**
	 * Built by a field initializer at construction; onDestroy clears its queue.
	 */
	Handler handler = new MyorderHandler(this);

	static void handleError(MyorderActivity activity, ApiResult error) {
		switch (error.getCode()) {
		case 10001:
			// 需要重新登录，返回后重新加载
			activity.reloadOnStart = true;
			activity.startActivity(new Intent(activity, LoginActivity.class));
			break;
		default:
			break;
		}
		// The message is shown for every code, including after opening the login screen.
		Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
	}

	public final void showDeleteSuccess() {
		Toast.makeText(this, R.string.delete_successful, Toast.LENGTH_LONG)
				.show();
	}

	final void showLoading() {
		

		progressImage.setVisibility(View.VISIBLE);
		// The animation is read again from the background on each call, so stopProgressAnimation
		// stops the one now running.
		progressAnimation = (AnimationDrawable) progressImage.getBackground();
		progressAnimation.start();
	}

	static void stopProgressAnimation(MyorderActivity activity) {
		// The null check covers a call before showLoading has run.
		if (activity.progressAnimation != null) {
			activity.progressAnimation.stop();
		}
		activity.progressImage.setVisibility(View.GONE);
	}

	static void enableScrollLoading(MyorderActivity activity) {
		// Until this is called the list has no scroll listener, so scrolling requests no further
		// pages.
		activity.orderList.setOnScrollListener(new OrderScrollListener(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		backLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		headTitle = (TextView) findViewById(R.id.head_text);
		leftMenu = (ImageView) findViewById(R.id.left_menu);
		searchButton = findViewById(R.id.search_btn);

		orderList = (ListView) findViewById(R.id.myorder_listview);
		emptyHint = (LinearLayout) findViewById(R.id.myorder_searchhint);
		progressImage = (ImageView) findViewById(R.id.myorder_mProgress);
		footerView = View.inflate(this, R.layout.footer, null);
		footerHint = (TextView) footerView.findViewById(R.id.hint);

		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.progressBar);
		// The empty hint starts hidden.
		emptyHint.setVisibility(View.GONE);
		headTitle.setText(getString(R.string.myorder));
		leftMenu.setImageResource(R.drawable.return_back);
		searchButton.setVisibility(View.GONE);
		backLayout.setOnClickListener(new MerchantBackListener(this));
		showLoading();
		AppState.INSTANCE.executor
				.execute(new LoadOrdersTask(this, page, false));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token drops every queued callback and message, so none runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
		// Back finishes with a fade; false is returned for every key.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (reloadOnStart) {
			reloadOnStart = false;
			showLoading();
			// The reload uses the current value of page, not page 1.
			AppState.INSTANCE.executor.execute(new LoadOrdersTask(this, page, false));
		}
	}

}
