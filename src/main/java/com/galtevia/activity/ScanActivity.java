/*
 * Runs a camera barcode scanner on a SurfaceView and sends each decoded text to a CheckCodeTask on
 * the shared executor. The camera opens only once the preview surface exists: onResume initialises
 * it directly if hasSurface is already true, and otherwise waits for surfaceCreated. onPause stops
 * the CaptureHandler, clears it and closes the camera driver, so every resume builds a new one. A
 * successful decode resets the IdleTimer, plays a short beep when the ringer is in normal mode,
 * vibrates, and then submits the text.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.camera.CameraManager;
import com.galtevia.common.AppState;
import com.galtevia.decoding.CaptureHandler;
import com.galtevia.decoding.IdleTimer;
import com.galtevia.model.ApiResult;
import com.galtevia.view.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and scans barcodes. It draws a viewfinder
 * to help the user place the barcode correctly.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback,
		View.OnClickListener {

	private String tag = "ScanActivity";

	/**
	 * Decoding handler. It exists only between a successful initCamera and the next onPause, and
	 * getHandler returns it rather than the handler field.
	 */
	private CaptureHandler captureHandler;
	private ViewfinderView viewfinder;
	/**
	 * Tracks whether the preview surface is alive, so the camera is opened only once a surface can
	 * receive frames.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private boolean playBeep;

	private boolean vibrate;
	private MediaPlayer beepPlayer;
	private IdleTimer idleTimer;
	private LinearLayout backButton;
	private String resultText;
	String scanResult;

	/**
	 * Separate ScanHandler built with this activity; onDestroy clears its queue.
	 */
	Handler handler = new ScanHandler(this);

	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

	/**
	 * Any IOException or RuntimeException from opening the driver ends the method before a
	 * CaptureHandler is created, so no decoding runs on that resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check keeps a single CaptureHandler if initCamera runs again before onPause
		// clears it.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	/**
	 * Static helper. Whatever the code, the toast with the result message is always shown; code
	 * 10001 also opens LoginActivity first.
	 */
	static void showError(ScanActivity activity, ApiResult status) {
		switch (status.getCode()) {
		// 10001 sends the user to the login screen first
		case 10001:
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		default:
			break;
		}
		Toast.makeText(activity, status.getMessage(), Toast.LENGTH_LONG).show();
	}

	public final ViewfinderView getViewfinderView() {
		return viewfinder;
	}

	public final void handleDecode(Result rawResult) {
		// Resets the idle countdown, because a decode counts as user activity.
		idleTimer.onActivity();
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms on each decode.
			vibrator.vibrate( 200L);
		}

		resultText = rawResult.getText();
		
		// An empty decoded text gives a short failure toast and starts no network task.
		if(resultText.equals("")){
			Toast.makeText(ScanActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}else{

			AppState.INSTANCE.executor
					.execute(new CheckCodeTask(this, resultText));
		}

	}

	/**
	 * Returns the decoding handler, which is null when the camera failed to open or the activity
	 * is paused.
	 */
	public final Handler getHandler() {
		return captureHandler;
	}

	public final void drawViewfinder() {
		viewfinder.clearResultBitmap();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		CameraManager.init(getApplication());

		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		hasSurface = false;
		idleTimer = new IdleTimer(this);
		AppState.INSTANCE.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The idle timer is shut down before super.onDestroy, and handler messages are cleared
		// afterwards.
		idleTimer.shutdown();
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Waits for the decode thread to stop before the camera is closed below, so no frame
			// is requested from a closed driver.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived the pause is reused at once. Otherwise this activity registers
		// as the callback, and surfaceCreated opens the camera later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// The push-buffer type is set for the camera preview surface.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		playBeep = true;
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
		// this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is built only once and kept across resumes; if it stays null, handleDecode
		// skips the beep.
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Sets both channels to 10% volume, which keeps the beep quiet.
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped, so only the beep is lost and scanning
				// still works.
				beepPlayer = null;
			}
		}

		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will then wait for a new surface instead of opening the camera.
		hasSurface = false;
	}
}
