/*
 * Second intro page of the assessment. The header back button closes it. The next button goes
 * straight to AssessmentActivity when the Bluetooth service reports a connection; otherwise it
 * opens the connect screen and passes 1011 as the starting-screen extra.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothProfile;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;

public class AssessIntroPageActivity2 extends Activity implements
		View.OnClickListener {
	private TextView headerTitleView;
	private TextView nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_intro2);
		findViews();
	}

	private void findViews() {
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		headerTitleView = (TextView) findViewById(R.id.tv_common_activity_header_content);
		headerTitleView.setText(R.string.pelvic_floor_muscle_assessment);
		((TextView) findViewById(R.id.textView)).setText(R.string.manul_train);
		nextButton = (TextView) findViewById(R.id.tv_activity_assess_introduce2_next_button);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		case R.id.tv_activity_assess_introduce2_next_button:
			
			// The connection state is read at the moment of the press, so connecting later does
			// not skip the connect screen for a press made earlier.
			if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				startActivity(new Intent(this,
						AssessmentActivity.class));
			} else {
				Intent connectIntent = new Intent(this,
						ConnectDiloagActivity.class);
				connectIntent.putExtra(ConnectDiloagActivity.EXTRA_START_BY,
						1011);
				startActivity(connectIntent);
			}
			// This runs on both paths, so this page leaves the back stack either way.
			finish();
			break;
		}
	}

}
