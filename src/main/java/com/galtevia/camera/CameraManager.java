package com.galtevia.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.Iterator;

/**
 * The back camera of the scan screen: shows its preview on the screen's surface (turned for the
 * portrait screen) and hands single preview frames and focus results to the decoding handlers.
 * One instance for the process, made by init.
 */
public final class CameraManager {

	/**
	 * The wait between the end of one focus and the next focus request.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private boolean previewing;

	/**
	 * Only the first call makes the instance, and contexts passed later are ignored. Until then
	 * get returns null.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera, shows its preview on the holder's surface and picks the supported preview
	 * size closest to the screen's.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null on a device
			// without one.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
			camera.setPreviewDisplay(holder);
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// The screen size as the display reports it. On the portrait scan screen, x is the
			// short side.
			screenResolution = new Point(display.getWidth(), display.getHeight());
			Camera.Parameters parameters = camera.getParameters();
			cameraResolution = findPreviewSize(parameters);
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
			camera.setParameters(parameters);
			// This turns only what is shown. Frames passed to the callbacks stay in the camera's
			// landscape orientation, which is why buildLuminanceSource swaps width and height.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The pending frame and focus callbacks are cleared before stopping, so no frame or
			// focus result arrives once the preview is off.
			camera.setOneShotPreviewCallback(null);
			camera.cancelAutoFocus();
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what, with the frame's width and
	 * height as arg1 and arg2 and its bytes as obj.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera frameCamera) {
					// The chosen preview size goes with the bytes. The decoder uses it to read the
					// frame.
					handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data)
							.sendToTarget();
				}
			});
		}
	}

	/** Focuses once; when done, message what reaches the handler after the focus interval. */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera focusCamera) {
					// The handler receives the message only after the interval, whether or not
					// focus succeeded. The wait sets how often focus repeats.
					handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}

	/**
	 * The square on the screen that the code is to be held in: three quarters of the screen's
	 * width, centred. Null while the camera is not open.
	 */
	public Rect getFramingRect() {
		// Worked out once and kept. The camera must be open first, because screenResolution is set
		// in openDriver.
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			// Example: for a 720x1280 screen, size is 540, left is 90 and top is 370.
			int size = screenResolution.x * 3 / 4;
			int left = (screenResolution.x - size) / 2;
			int top = (screenResolution.y - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * The brightness plane of a preview frame, cut to the framing rect. The frame is in the
	 * camera's landscape orientation, so the rect's width on the screen is its height in the frame.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		// Example: for a 540 square on a 720x1280 screen and a 1920x1080 frame, frameWidth =
		// 540*1920/1280 = 810 and frameHeight = 540*1080/720 = 810. The crop then starts at 555,
		// 135.
		int frameWidth = rect.height() * width / screenResolution.y;
		int frameHeight = rect.width() * height / screenResolution.x;
		return new PlanarYUVLuminanceSource(data, width, height, (width - frameWidth) / 2,
				(height - frameHeight) / 2, frameWidth, frameHeight, false);
	}

	/** The supported preview size nearest the screen's size, the screen turned to landscape. */
	private Point findPreviewSize(Camera.Parameters parameters) {
		int screenLong = Math.max(screenResolution.x, screenResolution.y);
		int screenShort = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = parameters.getPreviewSize();
		int bestDiff = Integer.MAX_VALUE;
		// The search starts from the current preview size. A size replaces the best only with a
		// strictly smaller summed difference, so on a tie the earlier size stays.
		Iterator iterator = parameters.getSupportedPreviewSizes().iterator();
		while (iterator.hasNext()) {
			Camera.Size size = (Camera.Size) iterator.next();
			int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		return new Point(best.width, best.height);
	}
}
