/*
 * Full-screen page that shows the "data" extra as a message and registers itself with AppState.
 * Its confirm button is handled by SuccessfulConfirmClickListener.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;

public class SuccessfulActivity extends Activity {
    private String message;
    private TextView dataText;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and window flags must be set before setContentView; requesting a window
        // feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_successful);
        // Adds this activity to AppState's tracked set so AppState.finishAll can close it too.
        AppState.INSTANCE.addActivity(this);

        message = getIntent().getExtras().getString("data");
        dataText = (TextView) findViewById(R.id.data);
        dataText.setText(message);
        confirmButton = (Button) findViewById(R.id.surebtn);
        // 监听按钮的点击事件
        confirmButton.setOnClickListener(new SuccessfulConfirmClickListener(this));
    }
}
