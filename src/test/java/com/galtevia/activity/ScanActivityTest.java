/*
 * Drives the scan screen under Robolectric. Each test may first log in through HttpClient, then
 * opens ScanActivity and fires the fake surface callbacks so the camera starts its preview. It
 * then feeds the camera two NV21 frames: the first is blank and the second carries a QR code drawn
 * into the luminance plane. After the activity finishes, scan() checks the vibration, the beep and
 * the camera release, and open() follows the started intents to the success, fail or login screen.
 * A last test draws the viewfinder and checks the colour at a possible result point.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;
import com.galtevia.camera.CameraManager;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.QrCodeEncoder;
import com.galtevia.view.ViewfinderResultCallback;
import com.galtevia.view.ViewfinderView;
import com.google.zxing.ResultPoint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The merchant's scanner: a code held before the camera is checked with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	@Before
	public void setUp() {
		// The MediaInfo's second argument, 0, makes preparation immediate, so the beep player can
		// be prepared and reported as playing without waiting.
		TestSupport.server();
		// the beep's sound file plays for 150 ms
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
	}

	/**
	 * params are read as alternating key/value pairs, so post("user/login", "loginid", "ginza",
	 * "token", "shop123") sends {loginid=ginza, token=shop123}. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its later value.
	 */
	private static String post(String path, String... params) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			form.put(params[i], params[i + 1]);
		}
		// Only the path varies between calls; the returned body is ignored by every test here.
		return HttpClient.post("https://api.service.example/" + path, form);
	}

	/** Opens the scanner from the left menu and lets its surface come up. */
	private static ActivityController<ScanActivity> start() {
		// setup() runs create, start and resume, but the preview SurfaceView's holder still has no
		// surface; the loop below supplies it.
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) controller.get().findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Calling surfaceCreated on every registered callback stands in for the system creating
		// the surface; scan() asserts the preview is running right after this.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return controller;
	}

	/** Opens the scanner and holds first an empty view, then the code's QR before the camera, until it closes. */
	private ScanActivity scan(String code) throws Exception {
		ActivityController<ScanActivity> controller = start();
		ScanActivity activity = controller.get();
		// The camera is read from CameraManager's private field because its shadow is needed to
		// push frames and to check release.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		// frame() lays out its buffer from these dimensions, so the frames match what the preview
		// delivers.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The blank frame comes first, so a frame without a code must not end the scan; only the
		// second one completes it.
		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));

		// The result arrives asynchronously, so the test polls until the activity finishes instead
		// of asserting at once.
		TestSupport.waitFor(() -> activity.isFinishing());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200L, shadowOf(vibrator).getMilliseconds());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "beepPlayer")).isPlaying());
		// Pausing the activity must release the camera; the release check only holds after
		// pause().
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		return activity;
	}

	/** An NV21 preview frame: the code's QR in the middle of a white view, or only the view. */
	private static byte[] frame(String code, int width, int height) throws Exception {
		// NV21 stores a full-size Y plane followed by interleaved chroma at quarter size. For
		// example, 480×320 gives 153600 Y bytes plus 76800 chroma bytes, 230400 in all.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the picture has no colour; the next fill then sets the whole Y
		// plane to 255, which is white.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, width * height, (byte) 255);
		if (code != null) {
			// Only pixels that are exactly opaque black (0xFF000000) are copied over, and each
			// becomes luminance 0.
			Bitmap qr = QrCodeEncoder.encodeQrCode(code, 120);
			// This centres the code: with a width of 480 and a 120-pixel bitmap, left is
			// (480-120)/2 = 180. The bitmap has to fit inside the frame, or the index below lands
			// outside the Y plane's rows.
			int left = (width - qr.getWidth()) / 2;
			int top = (height - qr.getHeight()) / 2;
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					if (qr.getPixel(x, y) == 0xFF000000) {
						// Indexing is row-major into the Y plane only, so the chroma bytes stay
						// neutral.
						frame[(top + y) * width + left + x] = 0;
					}
				}
			}
		}
		return frame;
	}

	/** The screen the activity opened last (not yet looked at). */
	private static <T extends Activity> T open(Class<T> screen, Activity activity) {
		// Each call removes the intent it returns, so repeated calls walk back through the screens
		// that were opened. When nothing is left it returns null, and the next line then throws
		// NullPointerException.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from that same intent, so it sees the extras the scanner passed.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aMerchantScansAClaimedCodeAndItIsChecked() throws Exception {
		post("user/login", "loginid", "ginza", "token", "shop123");
		SuccessfulActivity successful = open(SuccessfulActivity.class, scan("880000000001"));
		String shown = ((TextView) successful.findViewById(R.id.data)).getText().toString();
		// The shown text is passed as the assertion message so a failure reports it; only the
		// prefix and the code in full-width brackets at the end are pinned.
		assertTrue(shown, shown.startsWith("验证成功：") && shown.endsWith("（880000000001）"));

		successful.findViewById(R.id.surebtn).performClick();
		assertTrue(successful.isFinishing());
	}

	@Test
	public void aUsedCodeFailsAndRetryScansAgain() throws Exception {
		post("user/login", "loginid", "ginza", "token", "shop123");
		// Checking the code once before the scan uses it up, so the scan's own check is refused.
		post("shop/checkcode", "code", "880000000002");
		FailActivity fail = open(FailActivity.class, scan("880000000002"));
		// The server's refusal message appears both as a toast and as the fail page's tip.
		assertEquals("该优惠码已使用", ShadowToast.getTextOfLatestToast());
		assertEquals("该优惠码已使用", ((TextView) fail.findViewById(R.id.fail_tip)).getText().toString());

		// Retry closes the fail page and starts the scanner again.
		fail.findViewById(R.id.retrytn).performClick();
		assertTrue(fail.isFinishing());
		assertEquals(ScanActivity.class.getName(),
				shadowOf(fail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutLoginTheScanOpensTheLoginScreen() throws Exception {
		// No login post is made here, so the scan is checked without a session.
		ScanActivity activity = scan("880000000003");
		// the most recent first: the fail page over the login screen
		open(FailActivity.class, activity);
		open(LoginActivity.class, activity);
	}

	@Test
	public void offlineTheScanFailsWithTheServerError() throws Exception {
		// The server is taken down after setUp brought it up, so the check fails outright and the
		// page shows the app's server_error string.
		TestSupport.serverDown();
		FailActivity fail = open(FailActivity.class, scan("880000000001"));
		assertEquals(fail.getString(R.string.server_error), ((TextView) fail.findViewById(R.id.fail_tip)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCandidatePointIsDrawnWhereItLiesInTheFrame() {
		// start() alone, without scan(), leaves the preview running and the view laid out with its
		// framing rect.
		ViewfinderView view = start().get().getViewfinderView();
		Rect frame = CameraManager.get().getFramingRect();
		// The point is given relative to the framing rect, while the pixel check adds frame.left
		// and frame.top. For example, a 240×240 rect at (120,80) gives the point (120,120) and
		// checks pixel (240,200).
		new ViewfinderResultCallback(view).foundPossibleResultPoint(new ResultPoint(frame.width() / 2, frame.height() / 2));
		// NATIVE graphics mode makes draw() really rasterise into this bitmap, so getPixel reads
		// actual colours.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		// getColor returns a packed ARGB int, the same form that getPixel returns.
		assertEquals(view.getResources().getColor(R.color.possible_result_points),
				drawn.getPixel(frame.left + frame.width() / 2, frame.top + frame.height() / 2));
	}
}
