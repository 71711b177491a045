/*
 * Shows the beginner tutorial menu, where each row opens one guide screen and the header's left
 * item closes this one. Five rows open their screens through openActivity. The muscle-finding row
 * builds its own intent so that it can pass the "guide" flag.
 */
package com.rennetec.iball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rennetec.iball.R;

/**
 * 新手教程页
 * 
 */
public class NewPlayerGuideActivity extends BaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newplayer_guide);
		// The layout must be set before initViews looks up its views.
		initViews();
	}

	private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.tv_common_activity_header_content);
		titleText.setText(getString(R.string.newbie_course));
		// 左上角返回
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		// 查找拉伸肌肉-使用前的准备
		findViewById(R.id.rl_find_floor_muscle).setOnClickListener(this);
		// Each of these rows maps to one screen in onClick.
		findViewById(R.id.rl_ico_class).setOnClickListener(this);
		findViewById(R.id.rl_ico_curing).setOnClickListener(this);
		findViewById(R.id.rl_ico_dimen).setOnClickListener(this);
		findViewById(R.id.rl_ico_knew).setOnClickListener(this);
		findViewById(R.id.rl_ico_use).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		case R.id.rl_ico_class:
			openActivity(ClassDesActivity.class);
			break;
		case R.id.rl_ico_curing:
			openActivity(MuscleCuringActivity.class);
			break;
		case R.id.rl_ico_dimen:
			openActivity(DimenActivity.class);
			break;
		case R.id.rl_ico_knew:
			openActivity(MuscleKnowledgeActivity.class);
			break;
		case R.id.rl_ico_use:
			openActivity(MyUseActivity.class);
			break;
		case R.id.rl_find_floor_muscle:
			// Only this entry passes an extra, "guide" set to true, to the screen it opens.
			Intent intent = new Intent(this, PrepareBeforeUseActivity.class);
			intent.putExtra("guide", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void exit() {
		// Exiting also closes this screen.
		super.exit();
		finish();
	}
}
