/*
 * Shows the how-to-use screen: a fixed layout with a titled header whose left item closes the
 * activity.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rennetec.iball.R;

/**
 * 如何使用界面
 * 
 */
public class MyUseActivity extends BaseActivity implements OnClickListener {
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the header views.
		setContentView(R.layout.activity_instructions);
		initViews();
	}

	@Override
	public void exit() {
		super.exit();
		finish();
	}

	private void initViews() {
		// The header's left item works as a back button.
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_common_activity_header_content);
		titleView.setText(R.string.use);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		default:
			break;
		}
	}
}
