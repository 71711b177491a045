/*
 * Checks a drawn gesture against the pattern saved in AppConfig. On a match it opens MainActivity
 * and closes; otherwise it marks the drawing wrong, clears it and shows a toast. The saved pattern
 * is decoded once in onCreate, so a pattern saved later takes effect only when this screen is
 * created again. The user's avatar is shown when user info exists.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.entity.UserInfo;
import com.rennetec.iball.view.CustomToast;
import com.rennetec.iball.view.LockPatternView;
import com.rennetec.iball.view.LockPatternView.Cell;
import com.rennetec.iball.view.LockPatternView.DisplayMode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LockActivity extends BaseHeaderActivity implements LockPatternView.OnPatternListener {
	private LockPatternView lockPatternView;
	private List<Cell> storedPattern;
	private ImageView avatarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lock);
		super.onCreate(savedInstanceState);
		headerTitleText.setText(R.string.gesture_unlock);
		headerLeftText.setText(getString(R.string.quit));
		storedPattern = LockPatternView.stringToPattern(AppConfig.getInstance().getLockPsw());
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		loadAvatar();
	}

	private void loadAvatar(){
		final UserInfo userInfo = AppConfig.getInstance().getUserInfo();
		// Without user info no image is requested, so the ImageView keeps whatever the layout
		// gives it.
		if (userInfo != null){
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView,
					ApplicationManager.getInstance().getDisplayOptions(R.mipmap.ic_default_avatar));
		}
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// List.equals compares cell by cell in order, so the same cells drawn in reverse do not
		// match. If storedPattern is null, equals returns false and every attempt is rejected.
		if (pattern.equals(storedPattern)) {
			// RESULT_OK tells a caller that started this screen for a result that unlocking
			// succeeded.
			setResult(RESULT_OK);
			openActivity(MainActivity.class);
			finish();
		}else {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			lockPatternView.clearPattern();
			CustomToast.showShort(this, R.string.lockpattern_error);
		}
	}
}
