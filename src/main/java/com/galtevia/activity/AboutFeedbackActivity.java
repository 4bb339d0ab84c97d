/*
 * A menu screen that leads to the about page or the feedback page. onCreate inflates the layout
 * and reuses the shared head bar: it hides the search button, shows a back arrow and sets the
 * title. It then routes three taps to onClick. The head bar's left area finishes this screen, and
 * the about and feedback rows start AboutActivity and FeedbackActivity. Every move uses the
 * platform fade animation.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;

/**
 * 关于与反馈:进入关于页面或意见反馈页面
 */
public class AboutFeedbackActivity extends Activity implements OnClickListener {
	private RelativeLayout leftLayout;
	private ImageView leftMenu;
	private RelativeLayout searchLayout;
	private TextView titleText;

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; only these three views are given this listener in
		// onCreate.
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			// Called right after finish or startActivity so the fade replaces the default window
			// transition.
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about_feedback);

		titleText = (TextView) findViewById(R.id.head_text);
		leftLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		searchLayout = (RelativeLayout) findViewById(R.id.search_btn);
		leftMenu = (ImageView) findViewById(R.id.left_menu);

		leftLayout.setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		searchLayout.setVisibility(View.GONE);
		leftMenu.setImageResource(R.drawable.return_back);
		titleText.setText(R.string.about_feedback);
		// The activity is put in AppState.INSTANCE only after its views are wired up, as
		// AgreeActivity does too.
		AppState.INSTANCE.addActivity(this);
	}
}
