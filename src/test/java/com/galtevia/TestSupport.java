package com.galtevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.StubServer;

/** What the tests share: the back-end stand-in, and waiting for background work. */
public final class TestSupport {

	/**
	 * Starts the stand-in once, points the app at it and gives it fresh data; the app starts as
	 * a guest, whatever an earlier test left in its process-wide state.
	 */
	public static String server() {
		String base = StubServer.start();
		System.setProperty(HttpClient.SERVER_PROPERTY, base);
		StubServer.reset();
		AppState.INSTANCE.isLoggedIn = false;
		AppState.INSTANCE.isShop = false;
		return base;
	}

	/** Points the app at a loopback port where nothing listens, so that every request fails. */
	public static void serverDown() {
		// Port 0 asks the system for any free port. The socket closes when the try block ends, so
		// nothing listens there once the property is set.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Background work runs on real threads and posts to the main looper: runs the looper until
	 * the condition holds, failing after ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the looper first delivers whatever the background threads have posted so
			// far, so the condition sees their effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the expected state did not come within 10 s");
			}
			try {
				// A short pause lets the background threads make progress between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
