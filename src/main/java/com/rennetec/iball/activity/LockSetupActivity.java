/*
 * Records a new gesture lock in two draws. The first draw, of at least 4 cells, is copied and
 * shown in the preview. The second must equal it, and on a match the pattern is encoded and saved
 * in AppConfig before the screen closes. The step field selects what showStep does, and
 * onPatternDetected and the reset link move step between the three stages. After a mismatch, step
 * stays at STAGE_DONE with input enabled and firstPattern kept, so each later draw is compared
 * with the first again until the reset link starts over.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.view.LockPatternPreView;
import com.rennetec.iball.view.LockPatternView;
import com.rennetec.iball.view.LockPatternView.Cell;
import com.rennetec.iball.view.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends BaseHeaderActivity implements View.OnClickListener, LockPatternView.OnPatternListener {
	private static final int STAGE_INPUT = 1;
	private static final int STAGE_CONFIRM = 2;
	private static final int STAGE_DONE = 3;
	
	private LockPatternView lockPatternView;
	private LockPatternPreView previewView;
	private TextView hintText;
	private TextView resetText;
	private int step;
	private List<Cell> firstPattern;
	/**
	 * Set in onPatternDetected and read only by the STAGE_DONE branch of showStep.
	 */
	private boolean patternMatched = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lock_setup);
		super.onCreate(savedInstanceState);
		headerTitleText.setText(R.string.set_gesture_lock);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		previewView = (LockPatternPreView) findViewById(R.id.lock_preview);
		hintText = (TextView) findViewById(R.id.tv_lock_hint);
		resetText = (TextView) findViewById(R.id.tv_reset_lock);
		resetText.setOnClickListener(this);
		step = STAGE_INPUT;
		showStep();
	}
	
	private void showStep() {
		// The reset link is hidden at every stage change and shown again only after a mismatch.
		resetText.setVisibility(View.GONE);
		switch (step) {
		case STAGE_INPUT:
			// Clearing firstPattern is what makes the next draw count as a first draw in
			// onPatternDetected.
			firstPattern = null;
			patternMatched = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			hintText.setText(R.string.please_input_lock_pattern);
			break;
		case STAGE_CONFIRM:
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			hintText.setText(R.string.please_re_draw_lock_pattern);
			break;
		case STAGE_DONE:
			if (this.patternMatched) {
				hintText.setText("");
				lockPatternView.disableInput();
				AppConfig.getInstance().setLockPsw(LockPatternView.patternToString(firstPattern));
				finish();
			} else {				
				showMismatchHint();
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				lockPatternView.enableInput();
				resetText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_reset_lock) {
			step = STAGE_INPUT;
			previewView.update(null);
			showStep();
		} 
	}
	
	@Override
	public void onPatternStart() {
		
	}
	
	@Override
	public void onPatternCleared() {
		
	}

	@Override
	public void onPatternCellAdded(List<Cell> list) {
		
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// step is left unchanged. For example, 3 cells at STAGE_INPUT keep firstPattern null. At
		// STAGE_DONE neither branch runs, so a short draw is silently ignored.
		if (pattern.size() < 4) {//小于4个节点，需要重画
			if (step == STAGE_INPUT) {
				hintText.setText(R.string.lockpattern_recording_incorrect_too_short);
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
			} else if (step == STAGE_CONFIRM) {
				showMismatchHint();
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				resetText.setVisibility(View.VISIBLE);
			}
			return;
		}

		if (firstPattern == null) {
			// A copy is kept so later changes to the list passed in cannot alter the recorded
			// first pattern.
			firstPattern = new ArrayList<>(pattern);
			step = STAGE_CONFIRM;
			previewView.update(pattern);
			showStep();
			return;
		} else {
			// Order matters here too: the same cells drawn in another order count as a mismatch.
			patternMatched = firstPattern.equals(pattern) ? true : false;
			step = STAGE_DONE;
			showStep();
		}
	}

	private void showMismatchHint() {
		hintText.setText(R.string.gesture_lock_not_match);
	}
}
