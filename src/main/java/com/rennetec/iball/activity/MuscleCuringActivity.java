/*
 * Static tutorial screen. It shows its layout, puts the muscle-curing string in the shared header,
 * and closes when the header's left view is tapped. That view is the only one given this listener.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rennetec.iball.R;

/**
 * 肌肉修复说明界面(新手教程)
 * 
 */
public class MuscleCuringActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_muscle_curing);
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_common_activity_header_content);
		titleView.setText(R.string.muscle_curing);
	}

	@Override
	public void onClick(View v) {
		// 左上角返回
		if (v.getId() == R.id.tv_common_activity_header_left) {
			finish();
		}
	}
}
