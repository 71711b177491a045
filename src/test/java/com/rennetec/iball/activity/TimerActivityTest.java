package com.rennetec.iball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.rennetec.iball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** T5: the free-training timer settings, saved to prefs "timer". */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
	private TimerActivity a;

	@Test
	public void settingsChangeTheTotalAndAreSavedOnLeaving() {
		a = Robolectric.buildActivity(TimerActivity.class).setup().get();
		// Three labels are zero-padded to fixed widths, and the total is repeats × (contract +
		// reset) seconds shown as mm:ss. Leaving through the header back button saves every count
		// to prefs "timer". A count of zero blocks leaving with an error dialog and saves nothing.
		assertEquals("00:50 005 05 05", shown()); // defaults: 5 x (5 + 5) s
		tap(R.id.imgRepeatAdd, 7);
		tap(R.id.imgContraAdd, 1);
		tap(R.id.imgResetSub, 2);
		// Seven taps take repeats from 5 to 12, one tap takes contract from 5 to 6, and two taps
		// take reset from 5 to 3.
		assertEquals("01:48 012 06 03", shown()); // 12 x (6 + 3) = 108 s
		// One tap flips vibrate, so the saved value must be false.
		tap(R.id.tb_vibrate, 1);
		tap(R.id.tv_common_activity_header_left, 1);
		assertTrue(a.isFinishing());
		SharedPreferences p = a.getSharedPreferences("timer", Context.MODE_PRIVATE);
		// The getBoolean defaults are the opposite of the expected values, so a key that was never
		// written would make the assertion fail.
		assertEquals("108 12 6 3 false true", p.getInt("total_time", 0) + " " + p.getInt("repeat_num", 0) + " "
				+ p.getInt("contract_time", 0) + " " + p.getInt("reset_time", 0) + " "
				+ p.getBoolean("time_vibrate", true) + " " + p.getBoolean("time_audio", false));
	}

	@Test
	public void countsStayInTheirRangesAndAZeroIsNotSaved() {
		a = Robolectric.buildActivity(TimerActivity.class).setup().get();
		tap(R.id.imgContraAdd, 120);
		tap(R.id.imgRepeatAdd, 1000);
		// The counts stop at their limits rather than wrapping: 120 taps from 5 stop contract at
		// 99, and 1000 taps stop repeats at 999. The total is 999 × (99 + 5) = 103 896 s, which is
		// 1731 min 36 s. Minutes are not folded into hours.
		assertEquals("1731:36 999 99 05", shown()); // 999 x 104 s
		tap(R.id.imgReset, 1);
		tap(R.id.imgResetSub, 1);
		assertEquals("00:00 000 00 00", shown());
		// With a zero count, back press must not finish the activity and instead shows a dialog
		// carrying the timer_err_prompt text.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.timer_err_prompt), ((TextView) prompt.findViewById(R.id.tvContent)).getText().toString());
		// No repeat_num key proves the prefs were not written at all.
		assertFalse(a.getSharedPreferences("timer", Context.MODE_PRIVATE).contains("repeat_num"));
	}

	/**
	 * Clicks run synchronously, so the labels are up to date as soon as the loop ends.
	 */
	private void tap(int id, int times) {
		for (int i = 0; i < times; i++) {
			a.findViewById(id).performClick();
		}
	}

	/**
	 * Joins the four labels with single spaces so a whole screen state compares as one string.
	 */
	private String shown() {
		return text(R.id.tvTotalTimer) + " " + text(R.id.tvRepeatNum) + " " + text(R.id.tvContraNum) + " " + text(R.id.tvResetNum);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
