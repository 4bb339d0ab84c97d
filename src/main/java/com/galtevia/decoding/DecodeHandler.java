/*
 * Runs on the decode thread whose looper CaptureHandler passes in. Each DECODE message carries a
 * frame's bytes, width and height. CameraManager cuts the frame to the framing rect,
 * HybridBinarizer turns it to black and white, and the reader set up once in the constructor tries
 * to decode it. Exactly one reply goes back to the scan screen's handler: DECODE_SUCCEEDED with
 * the Result, or DECODE_FAILED, after which it asks for the next frame.
 */
package com.galtevia.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtevia.activity.ScanActivity;
import com.galtevia.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * On the decode thread: decodes each preview frame with zxing and tells the scan screen's capture
 * handler whether it held a code.
 */
final class DecodeHandler extends Handler {

	private final ScanActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(ScanActivity activity, Looper looper, Vector decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		// Binding to the given looper keeps decoding off the main thread.
		super(looper);
		this.activity = activity;
		// Without formats the reader tries every format it knows.
		Hashtable hints = new Hashtable(3);
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// The point callback is always set, so the points found while decoding reach the
		// viewfinder.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		// Any other message code is ignored.
		if (message.what == CaptureHandler.DECODE) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				CameraManager.get().buildLuminanceSource(data, width, height)));
		try {
			// decodeWithState reuses the hints set in the constructor instead of passing them on
			// each call.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			// The reset runs in finally, so nothing from this frame carries over to the next,
			// whether or not it decoded.
			multiFormatReader.reset();
		}
		// A null result means the reader threw ReaderException: this frame held no code.
		if (rawResult != null) {
			Message.obtain(activity.getHandler(), CaptureHandler.DECODE_SUCCEEDED, rawResult)
					.sendToTarget();
		} else {
			Message.obtain(activity.getHandler(), CaptureHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
