/*
 * Robolectric application subclass that prepares each app start before ApplicationManager.onCreate
 * runs, and at the app's end waits until its network commands and threads are done. Its static
 * helpers drive the main looper: idle runs due work, and await repeats idling until a condition
 * holds within ten seconds of wall time. commandsDone reads NetworkController's queue, its running
 * set, the live threads and OkHttp's dispatcher to tell when no work is left. backend is shared
 * across the JVM, while each start gets a new ball.
 */
package com.rennetec.iball;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.ble.BluetoothLeService;
import com.rennetec.iball.ble.BluetoothUpgrader;
import com.rennetec.iball.network.NetworkFetcher;
import com.rennetec.iball.network.control.NetworkController;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;
import device.Ball;

/**
 * The host's part, as Android and the phone would do it, for every test (robolectric.properties names it):
 * the stand-in backend (one per JVM) behind the app's server setting, a phone with Bluetooth LE, the stand-in ball in range, the
 * service's real binder handed to ApplicationManager's bind, the placeholder sounds' media info, and the media
 * provider's scan of a camera's output file.
 */
public class TestHost extends ApplicationManager {
	/**
	 * Length reported for every media source, in ms of the looper clock; preparation has no delay.
	 */
	public static final int SOUND_MS = 500;
	/**
	 * Static, so the backend started on the first app start serves every later one in the JVM; it
	 * stays null when iball.server was already set.
	 */
	public static Backend backend;
	/**
	 * Replaced on every onCreate, so each test starts with a new ball.
	 */
	public static Ball ball;

	@Override
	public void onCreate() {
		if (backend == null && System.getProperty("iball.server") == null) { // the start brings its own backend
			try {
				backend = Backend.start(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Set before super.onCreate so the app reads this backend's URL as its server.
			System.setProperty("iball.server", backend.url());
		}
		bluetoothService = null; // until the bind is delivered
		shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // a phone for this ball
		ball = new Ball();
		// The binder comes from a BluetoothLeService set up right here, so the app's bindService
		// for that component receives this service's binder.
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		// Every source gets the same info, so any sound prepares at once and plays for SOUND_MS.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		try { // each test is a new start of the app's process: AppConfig would keep the last test's preferences
			// Fields are found by name; renaming instance, listeners, queue, running, transport or
			// client in the app makes this or commandsDone fail with IllegalStateException.
			Field config = AppConfig.class.getDeclaredField("instance");
			config.setAccessible(true);
			config.set(null, null);
			Field listeners = NetworkController.class.getDeclaredField("listeners"); // nor its screens listen
			listeners.setAccessible(true);
			((Set<?>) listeners.get(NetworkController.getInstance())).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Runs last, so the app's start sees the server property, the bind target, the reset
		// AppConfig and an empty listener set.
		super.onCreate();
	}

	/**
	 * The end of a test, as the end of the app's process: the battery poll stops, and the app's work still on
	 * its way (commands, HTTP calls, its own threads) finishes first. What such a thread posts to the main
	 * looper after Robolectric's reset would run in the next test's set-up, before it has an ActivityThread;
	 * an answer that landed during the reset (dropping pending preference writes) would stall the controller.
	 */
	@Override
	public void onTerminate() {
		// Stopped first, so no new commands keep arriving while the wait below runs.
		BluetoothUpgrader.getInstance().startBatteryTask(false);
		// The result is ignored: after ten seconds the teardown goes on even if work remains.
		holdsWithin10s(TestHost::commandsDone, false); // it runs on the main looper: it can't idle it
		super.onTerminate();
	}

	/** Some other thread runs the app's code, or an HTTP call of its libraries, and waits for nothing. */
	private static boolean appThreadsBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			// WAITING and TIMED_WAITING threads count as idle; a thread blocked in a socket read
			// is RUNNABLE, so it counts as busy.
			if (thread.getKey() == Thread.currentThread() || state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED) {
				continue;
			}
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				// A match anywhere in the stack counts, e.g. a pool thread inside an app callback
				// or inside an OkHttp call.
				if (name.startsWith("com.rennetec.") || name.startsWith("com.loopj.") || name.startsWith("com.squareup.okhttp.Call")) {
					return true;
				}
			}
		}
		return false;
	}

	/** The phone's media provider as a camera intent needs it: a file EXTRA_OUTPUT is scanned (targetSdk < 30). */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// Any call is answered with its path as a file Uri under EXTRA_STREAM; the other
			// operations return null or 0.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Runs what is due on the main looper (the service's bind, the ball's answers, posted work). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for ms more of its clock. */
	public static void idle(long ms) {
		// Time passes only on the looper's clock; no real time is waited.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Connects the ball through the app's service once its bind is delivered, as the connect screen does. */
	public static void connectBall() {
		// The first idle delivers the posted bind, so the service is set; the second runs what the
		// connect posted.
		idle();
		assertTrue(getBluetoothService().connect(Ball.ADDRESS));
		idle();
	}

	/** Runs the main looper (where HTTP answers and broadcasts land) until the condition holds, 10 s at most. */
	public static void await(BooleanSupplier condition) {
		assertTrue("timed out", holdsWithin10s(condition, true));
	}

	/** Asks the condition every 5 ms, idling the main looper between if asked to, until it holds or 10 s passed. */
	private static boolean holdsWithin10s(BooleanSupplier condition, boolean idle) {
		// Ten seconds of wall time, measured with nanoTime and independent of the looper's clock.
		long end = System.nanoTime() + 10_000_000_000L;
		boolean held; // asked once a round: a thread may start other work just after
		// The condition is read before the deadline is checked, so it is asked at least once, even
		// with no time left.
		while (!(held = condition.getAsBoolean()) && System.nanoTime() < end) {
			if (idle) {
				idle();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// The interrupt flag is restored rather than swallowed.
				Thread.currentThread().interrupt();
			}
		}
		return held;
	}

	/** Runs the main looper until every command of the app's NetworkController (and other work of its threads) has ended and its answers are delivered. */
	public static void awaitCommands() {
		await(TestHost::commandsDone);
		// A last idle runs answers posted after the final round's idle but before the condition
		// was seen to hold.
		idle();
	}

	/**
	 * No command waiting or on its way. Read under the controller's lock, as it ends a command and posts its end
	 * together; its thread takes a command from the queue before it counts it as running, so it must be idle too,
	 * and a call it handed to OkHttp is counted there before a pool thread runs it.
	 */
	static boolean commandsDone() {
		try {
			Field queue = NetworkController.class.getDeclaredField("queue");
			Field running = NetworkController.class.getDeclaredField("running");
			queue.setAccessible(true);
			running.setAccessible(true);
			NetworkController net = NetworkController.getInstance();
			synchronized (net) {
				if (!((Collection<?>) queue.get(net)).isEmpty() || !((Collection<?>) running.get(net)).isEmpty()) {
					return false;
				}
			}
			// Checked after the queues and outside the lock; a thread still holding a command it
			// took shows up here.
			if (appThreadsBusy()) {
				return false;
			}
			Field transport = NetworkController.class.getDeclaredField("transport");
			Field client = NetworkFetcher.class.getDeclaredField("client");
			transport.setAccessible(true);
			client.setAccessible(true);
			// transport must be a NetworkFetcher for its client field to be read; the dispatcher's
			// running and queued counts must both be zero.
			Dispatcher calls = ((OkHttpClient) client.get(transport.get(net))).getDispatcher();
			return calls.getRunningCallCount() + calls.getQueuedCallCount() == 0;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
