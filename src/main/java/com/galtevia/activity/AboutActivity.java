/*
 * Shows a static about screen that reuses the shared header layout: the left header area becomes a
 * back button, the search button is hidden, and the body text is the app name followed by a fixed
 * slogan. Tapping the header area or pressing the back key both finish the screen with a fade, and
 * the activity registers itself with AppState when it is created.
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

public class AboutActivity  extends Activity implements OnClickListener {
	private RelativeLayout leftLayout;
	private ImageView leftMenu;
	private RelativeLayout searchLayout;
	private TextView titleText;
	private TextView aboutText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left header area uses this activity as its click listener, so this is the only
		// case handled.
		case R.id.head_layout_showLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);

		aboutText = (TextView) findViewById(R.id.about_fbc);
		titleText = (TextView) findViewById(R.id.head_text);
		leftLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		searchLayout = (RelativeLayout) findViewById(R.id.search_btn);
		leftMenu = (ImageView) findViewById(R.id.left_menu);

		leftLayout.setOnClickListener(this);
		searchLayout.setVisibility(View.GONE);
		leftMenu.setImageResource(R.drawable.return_back);
		titleText.setText(R.string.about);
		String about=getResources().getString(R.string.app_name);
		aboutText.setText(about+"  - Experience a fine life!");
		
		AppState.INSTANCE.addActivity(this);
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		// Returns false even after finishing, so the back key event is reported as not consumed.
		return false;
	}
	
}
