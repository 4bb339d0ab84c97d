/*
 * Update dialog that shows the HTML update log and either starts an APK download or closes. The
 * "isOnforce" extra marks a forced update. A forced update hides the opt-out checkbox and tip.
 * Declining it by Cancel or by any key press also calls AppState.INSTANCE.finishAll(). The
 * checkbox's changes are handled by UpdateCheckedChangeListener, and the preferences and editor
 * opened in onCreate use AppState.prefsName.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.common.AppState;
import com.galtevia.service.ApkUpdater;

/**
 * 版本更新
 */
public class UpdatedialogActivity extends Activity implements View.OnClickListener {
    private CheckBox checkBox;
    private TextView tipText;
    private Button saveButton;
    private Button cancelButton;
    private WebView updateLogView;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Read only in onCreate; when true, the checkbox and tip keep their layout visibility instead
     * of being forced visible.
     */
    boolean suppressCheckbox = false;
    private String downloadUrl;
    private String updateLog;
    private String newVersionName;
    /**
     * Taken from the "isOnforce" extra, defaulting to false. It decides whether closing the dialog
     * ends the whole app.
     */
    private boolean forced = false;
    private ApkUpdater updater;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // After starting the download, the dialog closes whether or not the update is
                // forced.
                updater.startDownload(downloadUrl);
                finish();
                break;
            case R.id.cancel:
                finish();
                if (forced) {
                    // A forced update that is declined ends the whole app through
                    // AppState.INSTANCE.finishAll().
                    AppState.INSTANCE.finishAll();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updateversion);
        checkBox = (CheckBox) findViewById(R.id.update_checkbox);
        tipText = (TextView) findViewById(R.id.updatetip);
        saveButton = (Button) findViewById(R.id.save);
        cancelButton = (Button) findViewById(R.id.cancel);
        updateLogView = (WebView) findViewById(R.id.update_log);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        WebSettings ws = updateLogView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);

        // Private mode keeps the preferences file readable only by this app. The editor is opened
        // here for later writes.
        prefs = getSharedPreferences(AppState.prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        forced = getIntent().getBooleanExtra("isOnforce", false);
        downloadUrl = getIntent().getStringExtra("url");
        newVersionName = getIntent().getStringExtra("newVersion");
        updateLog = getIntent().getStringExtra("update_log");
        if (updateLog != null) {
            updateLogView.loadData(updateLog, "text/html; charset=UTF-8", "utf-8");
            WebSettings webSettings = updateLogView.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
        }
        updater = new ApkUpdater(this);
        // A forced update cannot be skipped, so the checkbox and its tip are hidden.
        if (forced) {
            checkBox.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        } else {
            if (!suppressCheckbox) {
                checkBox.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
            }
        }
        // The listener is set after visibility is decided; it is attached even when the checkbox
        // is hidden.
        checkBox.setOnCheckedChangeListener(new UpdateCheckedChangeListener(this));
        AppState.INSTANCE.addActivity(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        if (forced) {
            AppState.INSTANCE.finishAll();
        }
        return false;
    }

}
