/*
 * Edits the timer settings kept in the timer SharedPreferences: repetitions, contraction seconds,
 * reset seconds, and the vibrate and audio switches. loadSettings reads them with defaults before
 * initViews renders the zero-padded counters and the toggles. The plus and minus buttons change a
 * value within its range and recompute the total through formatTotalTime, which also updates
 * totalTime. Leaving through back or the header button calls saveSettings. It refuses to store any
 * zero count and keeps the screen open with an error dialog instead.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.view.KXAlertDialog;
import com.zcw.togglebutton.ToggleButton;

public class TimerActivity extends Activity implements View.OnClickListener, ToggleButton.OnToggleChanged {

	private TextView repeatNumText, resetNumText, contractNumText;
	private TextView totalTimeText;
	private ToggleButton vibrateToggle, audioToggle;

	/**
	 * Total seconds. It equals repeatNum * (contractTime + resetTime) after each formatTotalTime
	 * call; the reset button sets it to 0 directly.
	 */
	private int totalTime;
	private int repeatNum, contractTime, resetTime;
	private boolean vibrateEnabled, audioEnabled;

	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer);
		preferences = getSharedPreferences("timer", Context.MODE_PRIVATE);
		loadSettings();
		initViews();
	}

	/**
	 * 读取设置
	 */
	private void loadSettings() {

		// The defaults are 5 repetitions of 5 + 5 seconds, and the default total of 50 matches 5 *
		// (5 + 5).
		totalTime = preferences.getInt("total_time", 50);
		repeatNum = preferences.getInt("repeat_num", 5);
		contractTime = preferences.getInt("contract_time", 5);
		resetTime = preferences.getInt("reset_time", 5);
		vibrateEnabled = preferences.getBoolean("time_vibrate", true);
		audioEnabled = preferences.getBoolean("time_audio", true);
	}

	private void initViews() {

		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		TextView text = (TextView) findViewById(R.id.tv_common_activity_header_content);
		text.setText(R.string.timer);
		findViewById(R.id.imgReset).setOnClickListener(this);
		totalTimeText = (TextView) findViewById(R.id.tvTotalTimer);
		repeatNumText = (TextView) findViewById(R.id.tvRepeatNum);
		contractNumText = (TextView) findViewById(R.id.tvContraNum);
		resetNumText = (TextView) findViewById(R.id.tvResetNum);

		findViewById(R.id.imgRepeatSub).setOnClickListener(this);
		findViewById(R.id.imgRepeatAdd).setOnClickListener(this);
		findViewById(R.id.imgContraSub).setOnClickListener(this);
		findViewById(R.id.imgContraAdd).setOnClickListener(this);
		findViewById(R.id.imgResetSub).setOnClickListener(this);
		findViewById(R.id.imgResetAdd).setOnClickListener(this);

		vibrateToggle = (ToggleButton) findViewById(R.id.tb_vibrate);
		audioToggle = (ToggleButton) findViewById(R.id.tb_audio);

		vibrateToggle.setOnToggleChanged(this);
		audioToggle.setOnToggleChanged(this);

		totalTimeText.setText(formatTotalTime());
		// Repetitions are padded to three digits (7 becomes 007, 42 becomes 042), while the
		// contraction and reset times are padded to two.
		String s = "" + repeatNum;
		if (repeatNum < 10) {
			s = "00" + repeatNum;
		} else if (repeatNum < 100) {
			s = "0" + repeatNum;
		}
		repeatNumText.setText(s);

		String contract = "" + contractTime;
		if (contractTime < 10) {
			contract = "0" + contractTime;
		}
		contractNumText.setText(contract);

		String reset = "" + resetTime;
		if (resetTime < 10) {
			reset = "0" + resetTime;
		}
		resetNumText.setText(reset);
		if (vibrateEnabled) {
			vibrateToggle.toggleOn();
		} else {
			vibrateToggle.toggleOff();
		}
		if (audioEnabled) {
			audioToggle.toggleOn();
		} else {
			audioToggle.toggleOff();
		}
	}

	/**
	 * 保存设置
	 */
	private boolean saveSettings() {

		// A zero in any count makes the plan empty, so nothing is written and false is returned.
		// After the reset button all three counts are zero, so each must be raised before the
		// screen can be left.
		if (repeatNum == 0 || contractTime == 0 || resetTime == 0) {
			return false;
		} else {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("total_time", totalTime);
			edit.putInt("repeat_num", repeatNum);
			edit.putInt("contract_time", contractTime);
			edit.putInt("reset_time", resetTime);
			edit.putBoolean("time_vibrate", vibrateEnabled);
			edit.putBoolean("time_audio", audioEnabled);
			// commit writes synchronously, so the values are stored before finish runs.
			edit.commit();
		}
		return true;
	}

	@Override
	public void onBackPressed() {

		// Back does not leave while saveSettings fails; the dialog shows the error and the screen
		// stays open.
		if (!saveSettings()) {
			new KXAlertDialog(this, R.style.dialog, getString(R.string.timer_err_prompt)).show();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		String s;
		switch (v.getId()) {
			case R.id.tv_common_activity_header_left:
				if (!saveSettings()) {
					new KXAlertDialog(this, R.style.dialog, getString(R.string.timer_err_prompt)).show();
				} else {
					finish();
				}
				break;
			case R.id.imgReset:// 重置
				// The labels are set directly rather than through formatTotalTime, which would
				// also give 00:00 for these zeros.
				totalTime = 0;
				repeatNum = 0;
				contractTime = 0;
				resetTime = 0;
				totalTimeText.setText("00:00");
				repeatNumText.setText("000");
				contractNumText.setText("00");
				resetNumText.setText("00");
				break;
			case R.id.imgRepeatSub:
				repeatNum--;
				// Minus buttons clamp at 0 and plus buttons at their maximum: 999 for repetitions
				// and 99 for each time, matching the digit widths shown.
				if (repeatNum < 0) {
					repeatNum = 0;
				}
				totalTimeText.setText(formatTotalTime());
				s = "" + repeatNum;
				if (repeatNum < 10) {
					s = "00" + repeatNum;
				} else if (repeatNum < 100) {
					s = "0" + repeatNum;
				}
				repeatNumText.setText(s);
				break;

			case R.id.imgRepeatAdd:
				repeatNum++;
				if (repeatNum > 999) {
					repeatNum = 999;
				}
				totalTimeText.setText(formatTotalTime());
				s = "" + repeatNum;
				if (repeatNum < 10) {
					s = "00" + repeatNum;
				} else if (repeatNum < 100) {
					s = "0" + repeatNum;
				}
				repeatNumText.setText(s);
				break;

			case R.id.imgContraSub:
				contractTime--;
				if (contractTime < 0) {
					contractTime = 0;
				}
				totalTimeText.setText(formatTotalTime());
				s = "" + contractTime;
				if (contractTime < 10) {
					s = "0" + contractTime;
				}
				contractNumText.setText(s);
				break;

			case R.id.imgContraAdd:
				contractTime++;
				if (contractTime > 99) {
					contractTime = 99;
				}
				totalTimeText.setText(formatTotalTime());
				s = "" + contractTime;
				if (contractTime < 10) {
					s = "0" + contractTime;
				}
				contractNumText.setText(s);
				break;

			case R.id.imgResetSub:
				resetTime--;
				if (resetTime < 0) {
					resetTime = 0;
				}
				totalTimeText.setText(formatTotalTime());
				s = "" + resetTime;
				if (resetTime < 10) {
					s = "0" + resetTime;
				}
				resetNumText.setText(s);
				break;

			case R.id.imgResetAdd:
				resetTime++;
				if (resetTime > 99) {
					resetTime = 99;
				}
				totalTimeText.setText(formatTotalTime());
				s = "" + resetTime;
				if (resetTime < 10) {
					s = "0" + resetTime;
				}
				resetNumText.setText(s);
				break;
			default:
				break;
		}
	}

	private String formatTotalTime() {

		// At the maxima, 999 * (99 + 99) = 197802 seconds gives 3296:42, so the minute part can
		// exceed two digits. The defaults give 50 seconds, shown as 00:50.
		totalTime = repeatNum * (contractTime + resetTime);
		int minute = totalTime / 60;
		int second = totalTime % 60;
		String s = "" + minute;
		if (minute < 10) {
			s = "0" + minute;
		}
		String sc = "" + second;
		if (second < 10) {
			sc = "0" + second;
		}
		s += ":" + sc;
		return s;
	}

	@Override
	public void onToggle(ToggleButton toggle, boolean on) {

		switch (toggle.getId()) {
			// Toggle changes only update the fields; they reach storage when saveSettings runs as
			// the screen is left.
			case R.id.tb_vibrate:
				vibrateEnabled = on;
				break;

			case R.id.tb_audio:
				audioEnabled = on;
				break;

			default:
				break;
		}
	}
}
