/*
 * Shows a muscle picture with a header and a text action that moves the user on. It goes straight
 * to PrepareBeforeUseActivity when the application's Bluetooth service reports a connection, and
 * otherwise into ConnectDiloagActivity. The screen finishes itself after either choice, and the
 * header's left button also finishes it. The lifecycle overrides only call the superclass.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;

public class FindMuscleActivity extends Activity implements View.OnClickListener {
	private TextView backButton;
	private TextView titleText;
	private TextView findMuscleText;
	
	private ImageView muscleImage;
	private AnimationDrawable localAnimationDrawable;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_find_muscle);
    	titleText = (TextView) findViewById(R.id.tv_common_activity_header_content);
		titleText.setText(R.string.find_compact);
		backButton = (TextView) findViewById(R.id.tv_common_activity_header_left);
		backButton.setOnClickListener(this);
		findMuscleText=(TextView) findViewById(R.id.tv_how_exercise_activity_find_musle);
		findMuscleText.setOnClickListener(this);
        initViews();
        
    }

    /**
     * The header's left button already got this listener in onCreate; setOnClickListener replaces
     * the old listener, so setting it again still leaves one.
     */
    private void initViews(){ 
    	
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		muscleImage = (ImageView)findViewById(R.id.iv2);
		muscleImage.setImageResource(R.mipmap.jin1);

		
	}
    
    @Override
    protected void onPause() {
        super.onPause();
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
			
			case R.id.tv_how_exercise_activity_find_musle:
				// When getConnectionState() returns 2, the user goes to PrepareBeforeUseActivity. Any
				// other value opens the connect dialog with STATE_SEARCH_FAILED as its start
				// source.
				if(ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
					startActivity(new Intent(FindMuscleActivity.this, PrepareBeforeUseActivity.class)); 
				}else{
					Intent intent = new Intent(FindMuscleActivity.this, ConnectDiloagActivity.class);
					intent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, ConnectDiloagActivity.STATE_SEARCH_FAILED);
					startActivity(intent); 
				}
				// Finishing after either start takes this screen off the back stack, so going back
				// from the next screen skips it.
				finish();
				break;
			case R.id.tv_common_activity_header_left:
				finish();
				break;
			
			default:
				break;
			}
	}
}
