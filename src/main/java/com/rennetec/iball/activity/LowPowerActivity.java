/*
 * Shows the low-battery layout in a window sized to match its parent both ways. confirm, whose
 * View parameter fits an XML onClick handler, closes it.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.rennetec.iball.R;

/**
 * 说明:低电量报警界面
 * 
 */
public class LowPowerActivity extends Activity {
	public static final int MATCH_PARENT_WIDTH =ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int MATCH_PARENT_HEIGHT =ViewGroup.LayoutParams.MATCH_PARENT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lowpower);		
		getWindow().setLayout(MATCH_PARENT_WIDTH,MATCH_PARENT_HEIGHT);
	}
	public void confirm(View v){
//关闭窗口
		finish();
	}
}
