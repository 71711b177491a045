/*
 * Builds the result ring with progress 1 and measures it with two 0 specs, which are UNSPECIFIED.
 * It starts the animation, advances the main looper two seconds so the animation has run, and
 * draws onto a 200 by 200 bitmap canvas. Robolectric's canvas shadow then shows that exactly one
 * arc was drawn and that its sweep is 0, not negative.
 */
package com.rennetec.iball.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The result ring: its arc runs clockwise from the top for the progress, once the animation has moved. */
@RunWith(RobolectricTestRunner.class)
public class AssessResultOverRoundBarTest {

	@Test
	public void smallProgressDrawsNoBackwardArc() {
		AssessResultOverRoundBar bar = new AssessResultOverRoundBar(RuntimeEnvironment.getApplication());
		bar.setProgress(1);
		bar.measure(0, 0);
		bar.startAnim();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		bar.draw(canvas);
		assertEquals(1, shadowOf(canvas).getArcPaintHistoryCount());
		// A delta of 0 makes the sweep comparison exact.
		assertEquals(0, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0);
	}
}
