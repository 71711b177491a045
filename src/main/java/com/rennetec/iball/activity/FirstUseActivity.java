/*
 * Shows a five-page first-use guide in a MyViewPager and closes when the header's right button is
 * tapped. The pages are inflated from five layouts and handed to GuideActivity's pager adapter.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennetec.iball.R;
import com.rennetec.iball.view.MyViewPager;

import java.util.ArrayList;

public class FirstUseActivity extends BaseActivity implements View.OnClickListener{
	private MyViewPager viewPager;
	private ArrayList pages;

	private TextView tv_community_fragment_header_right;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_use); 
		initViews();
	} 
	private void initViews() { 
		tv_community_fragment_header_right = (TextView) findViewById(R.id.tv_community_fragment_header_right);
		tv_community_fragment_header_right.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(R.id.my_vp);
		// Raw ArrayList; the views are added in layout order, first-use page 1 to page 5.
		pages=new ArrayList();
		// Inflated with a null root, so no page is attached to a parent here.
		view1 = View.inflate(this, R.layout.view_first_use1, null);
		view2 = View.inflate(this, R.layout.view_first_use2, null);
		view3 = View.inflate(this, R.layout.view_first_use3, null);
		view4 = View.inflate(this, R.layout.view_first_use4, null);
		view5 = View.inflate(this, R.layout.view_first_use5, null);
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);
		pages.add(view4);
		pages.add(view5);
		viewPager.setAdapter(new GuideActivity.GuidePagerAdapter(pages));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Only the header's right button is handled; other ids fall through with no action.
		switch(v.getId()){
		case R.id.tv_community_fragment_header_right:
			finish();
			break; 
		}
		
	} 
}
