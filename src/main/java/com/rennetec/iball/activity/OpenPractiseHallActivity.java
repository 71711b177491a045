/*
 * Shows the open practice hall with three buttons, each starting a different game screen after
 * setting the competitive-exit flag in AppConfig to true. It extends the plain Activity rather
 * than the app's base activity, and the header's left item closes it.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;

/**
 * 开放广场界面
 * 
 */
public class OpenPractiseHallActivity extends Activity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_practise_hall);
		initViews();
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		((TextView) findViewById(R.id.tv_common_activity_header_content)).setText(getString(R.string.open_practise));
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);

		findViewById(R.id.button_activity_open_practise_mall_option1).setOnClickListener(this);
		findViewById(R.id.button_activity_open_practise_mall_option2).setOnClickListener(this);
		findViewById(R.id.button_activity_open_practise_mall_option3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_activity_open_practise_mall_option1: {
			// The flag is written to AppConfig before the game screen starts; all three options
			// set it the same way.
			AppConfig.getInstance().setCompetitiveExit(true);
			startActivity(new Intent(this, FishActivity.class));
			break;
		}
		case R.id.button_activity_open_practise_mall_option2: {
			AppConfig.getInstance().setCompetitiveExit(true);
			startActivity(new Intent(this, CatFlyActivity.class));
			break;
		}
		case R.id.button_activity_open_practise_mall_option3: {
			AppConfig.getInstance().setCompetitiveExit(true);
			startActivity(new Intent(this, WeightLiftingActivity.class));
			break;
		}
		case R.id.tv_common_activity_header_left:
			// The header's left item closes this screen.
			finish();
			break;
		default:
			break;
		}
	}
}
