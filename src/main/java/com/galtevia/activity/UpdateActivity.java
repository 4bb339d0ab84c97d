/*
 * Shows the update log from the "update_log" extra as HTML in a WebView. Its update button has
 * ApkUpdater download the "url" extra. Both buttons end in finish(), and the activity registers
 * itself with AppState.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.service.ApkUpdater;

/**
 * Update page that shows the update log and starts ApkUpdater downloading the "url" extra.
 */
public class UpdateActivity extends Activity implements View.OnClickListener {
    private Button updateButton;
    private Button backButton;
    private WebView updateLogView;
    private String downloadUrl;
    private String updateLog;
    private String newVersionName;
    private ApkUpdater updateService;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                // The update case has no break, so after the download starts, control falls into
                // the back case and the page closes too.
                updateService.startDownload(downloadUrl);
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        updateLogView = (WebView) findViewById(R.id.update_log);
        updateButton = (Button) findViewById(R.id.update);
        backButton = (Button) findViewById(R.id.back);

        updateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        WebSettings ws = updateLogView.getSettings();
        // A single-column layout and no zoom controls keep the HTML log at screen width.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);

        downloadUrl = getIntent().getStringExtra("url");
        newVersionName = getIntent().getStringExtra("newVersion");
        updateLog = getIntent().getStringExtra("update_log");
        if (updateLog != null) {
            // The MIME type names UTF-8 and the encoding argument is "utf-8", so non-ASCII text in
            // the log renders correctly. loadData is skipped when the extra is absent, which
            // leaves the view blank.
            updateLogView.loadData(updateLog, "text/html; charset=UTF-8", "utf-8");
            WebSettings webSettings = updateLogView.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
        }
        // The updater is created after the views, so it exists before any button can be clicked.
        updateService = new ApkUpdater(this);
        AppState.INSTANCE.addActivity(this);
    }
}
