/*
 * First intro page of the assessment. The header back button closes it. The next button opens the
 * second intro page and finishes this one, so pressing back there skips past this page.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;

public class AssessIntroPageActivity1 extends Activity implements
		View.OnClickListener {
	private TextView headerBackView;
	private TextView headerTitleView;
	private TextView nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_intro1);
		findViews();
	}

	private void findViews() {
		headerBackView = (TextView) findViewById(R.id.tv_common_activity_header_left);
		headerTitleView = (TextView) findViewById(R.id.tv_common_activity_header_content);
		headerTitleView.setText(R.string.muscle_health_ass);
		headerBackView.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.tv_activity_assess_introduce1_next_button);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		case R.id.tv_activity_assess_introduce1_next_button:
			Intent intent = new Intent(this, AssessIntroPageActivity2.class);
			startActivity(intent);
			// Finishing here keeps this page off the back stack.
			finish();
			break;
		}
	}
}
