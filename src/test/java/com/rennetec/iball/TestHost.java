package com.rennetec.iball;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.rennetec.iball.ble.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import backend.Backend;
import device.Ball;

/**
 * The host's part, as Android and the phone would do it, for every test (robolectric.properties names it):
 * the stand-in backend (one per JVM) behind the app's server setting, the stand-in ball in range, the
 * service's real binder handed to ApplicationManager's bind, and the placeholder sounds' media info.
 */
public class TestHost extends ApplicationManager {
	public static final int SOUND_MS = 500;
	public static Backend backend;
	public static Ball ball;

	@Override
	public void onCreate() {
		if (backend == null && System.getProperty("iball.server") == null) { // the start brings its own backend
			try {
				backend = Backend.start(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("iball.server", backend.url());
		}
		ball = new Ball();
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		super.onCreate();
	}

	/** Runs the main looper (where HTTP answers and broadcasts land) until the condition holds, 10 s at most. */
	public static void await(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
