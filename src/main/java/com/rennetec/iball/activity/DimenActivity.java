/*
 * Shows two frame animations, started in onResume and stopped in onPause so they run only while
 * the screen is in front. The header's left button and exit() both finish the activity.
 */
package com.rennetec.iball.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetec.iball.R;

public class DimenActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleText;
	private ImageView imageView_jw;
	private ImageView imageView_bf;
	private AnimationDrawable animation_jw;
	private AnimationDrawable animation_bf;
	@Override
	public void exit() {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dimen); 
		initViews();
	} 
	private void initViews() {
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_common_activity_header_content);
		titleText.setText(R.string.four_dimen);
		
		imageView_jw=(ImageView)findViewById(R.id.iv_jinwo);
		imageView_bf=(ImageView)findViewById(R.id.iv_baofa);
		
		initAnimations();
	}
	
	/**
	 * Each cast requires the resource to be an animation-list or it throws ClassCastException;
	 * onCreate runs this before onResume needs the two fields.
	 */
	private void initAnimations(){ 
		imageView_jw.setImageResource(R.drawable.animation);  
		animation_jw=(AnimationDrawable)imageView_jw.getDrawable();
		imageView_bf.setImageResource(R.drawable.animation2);
		animation_bf=(AnimationDrawable)imageView_bf.getDrawable();
	}
	@Override
	protected void onResume() {
		super.onResume();
		animation_bf.start();
		animation_jw.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here keeps the frame timers from running while the screen is paused.
		animation_bf.stop();
		animation_jw.stop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_common_activity_header_left:
			finish();
			break; 
		}
		
	} 
}
