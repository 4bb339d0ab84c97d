package com.galtevia.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galtevia.activity.ScanActivity;
import com.galtevia.camera.CameraManager;
import com.galtevia.view.ViewfinderResultCallback;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan: starts the preview and the decode thread, asks the camera for one frame at a
 * time until a frame decodes, then gives the result to the scan screen. Focus is requested again
 * every interval while scanning.
 */
public final class CaptureHandler extends Handler {

	/**
	 * These codes are shared with DecodeHandler. The decode thread's replies come back to this
	 * handler with them.
	 */
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;

	private final ScanActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean scanning;

	public CaptureHandler(ScanActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		// Decoding runs on its own thread, so the looper that runs this handler is not held up by
		// a frame.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(activity, decodeThread.getLooper(), decodeFormats,
				characterSet, new ViewfinderResultCallback(activity.getViewfinderView()));
		// Set before the first requests, so the first replies are acted on.
		scanning = true;
		CameraManager.get().startPreview();
		// Only one frame is asked for. The next is requested only after DECODE_FAILED, so at most
		// one frame is decoding at a time.
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			if (scanning) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			// After the first result, no more frames or focus requests are made.
			scanning = false;
			activity.handleDecode((Result) message.obj);
			break;
		case DECODE_FAILED:
			// No code in that frame: try the next one.
			if (scanning) {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
			break;
		}
	}

	/** Stops the preview and waits for the decode thread to end, dropping its pending results. */
	public void quitSynchronously() {
		scanning = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Results posted before the decode thread ended are dropped, so none reaches the activity
		// after quitting.
		removeMessages(AUTO_FOCUS);
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
