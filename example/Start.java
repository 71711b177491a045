/*
 * Runs the app in Robolectric with native graphics and walks it from its launcher activity to
 * MainActivity. start() builds each activity the current one starts, idling the main looper
 * between checks. It then idles again so late answers can land, and prints the visible texts
 * collected by collectTexts. Last it draws the decor view into a bitmap and saves it as a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (run by example/start.sh, not a test): Robolectric is the host. TestHost, the application
 * robolectric.properties names, does the host's part (the stand-in ball in range, the service bound, the
 * placeholder sounds' media info); the backend is the one start.sh runs, named by -Diball.server. This opens
 * the launcher's activity, lets the looper run until MainActivity shows, prints what is on screen and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Limiting the intent to the app's own package makes resolveActivity return this app's
		// launcher activity and no other app's.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// setup() drives the activity through create, start, resume and visible, so its layout and
		// posted work exist before the looper is idled.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
				intent).setup().get();
		System.out.println("started: " + activity.getClass().getSimpleName());
		// No round limit applies: the loop ends only once an activity whose simple name is
		// MainActivity has been built.
		while (!activity.getClass().getSimpleName().equals("MainActivity")) {
			// idleFor moves the looper's clock ahead by 100 ms, which runs delayed posts such as a
			// timed hand-over to the next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// getNextStartedActivity hands back, and consumes, the next intent the current
			// activity started. It is null when there is none.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				System.out.println("reached: " + activity.getClass().getSimpleName());
			}
		}
		for (int i = 0; i < 30; i++) { // the answers of the backend land on the main looper
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Thirty rounds give about 3 s of looper time but only 0.6 s of real time; the real
			// sleep lets other threads post their results.
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("on screen:" + texts);
		System.out.println("server: " + com.rennetec.iball.network.ApiUrls.BASE_URL + ", guest name: "
				+ com.rennetec.iball.account.AppConfig.getInstance().getTuristasUsername());
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target directory, so it must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	/**
	 * Pre-order, depth-first walk that appends each non-empty TextView's text as " [text]" in
	 * layout order.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false if this view or any ancestor is not VISIBLE, so a whole hidden subtree
		// is skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
