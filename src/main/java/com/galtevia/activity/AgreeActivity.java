/*
 * Shows the registration agreement under the shared head bar, whose search button is hidden and
 * whose left icon becomes a back arrow. There are two ways out, and both end the same way: the
 * head bar's left area in onClick and the back key in onKeyDown each finish with a fade. onCreate
 * registers the activity with AppState.INSTANCE.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;

/**
 * 注册协议: the registration agreement as plain text, opened from the agreement link of the
 * register screens.
 */
public class AgreeActivity extends Activity implements OnClickListener {
	private RelativeLayout leftLayout;
	private ImageView leftMenu;
	private RelativeLayout searchLayout;
	private TextView titleText;
	private TextView agreeText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_agree);

		agreeText = (TextView) findViewById(R.id.agree_text);
		titleText = (TextView) findViewById(R.id.head_text);
		leftLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		searchLayout = (RelativeLayout) findViewById(R.id.search_btn);
		leftMenu = (ImageView) findViewById(R.id.left_menu);

		leftLayout.setOnClickListener(this);
		searchLayout.setVisibility(View.GONE);
		leftMenu.setImageResource(R.drawable.return_back);
		titleText.setText(R.string.agreement);
		// The whole agreement comes from a string resource, so no request is made to show it.
		agreeText.setText(R.string.agreement_text);

		AppState.INSTANCE.addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on; every other key passes through this method untouched.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		// Returns false for every key without calling super.onKeyDown; for back, finish and the
		// fade have already run above.
		return false;
	}
}
