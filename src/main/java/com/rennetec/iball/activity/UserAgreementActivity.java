/*
 * Shows the user agreement layout and sets its header title from resources. The header's left view
 * gets an AgreementCloseListener built on this activity.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rennetec.iball.R;

public class UserAgreementActivity extends Activity {
	private TextView headerContentView;
	private TextView headerLeftView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		initViews();
		
	}
	
	private void initViews() {
		// Both header views must exist in activity_user_agreement, since setText and
		// setOnClickListener are called on them right away.
		headerContentView = (TextView) findViewById(R.id.tv_header_content);
		headerLeftView = (TextView) findViewById(R.id.tv_header_left);
		
		headerContentView.setText(getString(R.string.title_user_agreement));
		headerLeftView.setOnClickListener(new AgreementCloseListener(this));
	}
}
