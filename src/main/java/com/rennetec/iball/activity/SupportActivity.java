/*
 * Shows the support screen, setting the header title and routing the header's left button to
 * onBackPressed.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;

public class SupportActivity extends BaseActivity implements android.view.View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		initViews();
	}

	private void initViews() {

		TextView title = (TextView) findViewById(R.id.tv_common_activity_header_content);
		title.setText(getString(R.string.support_title));
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Every click goes back, since the header's left button is the only view registered here.
		onBackPressed();
	}

}
