/*
 * Shows a three-page swipe guide before weight lifting. The pages are inflated into a list that
 * the adapter holds by reference. Three dots under the pager track the page, with the current dot
 * disabled. The start buttons on pages one and three launch the exercise when Bluetooth is
 * connected, otherwise the connect dialog, and then close this screen.
 */
package com.rennetec.iball.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.R;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.utils.DataFile;

import java.util.ArrayList;

public class WeightIntroActivity extends BaseActivity implements
	ViewPager.OnPageChangeListener, View.OnClickListener{
	
	private ViewPager pager;
	private GuidePagerAdapter pagerAdapter;
	/**
	 * Shared by reference with GuidePagerAdapter, so pages added after the adapter is built are
	 * the ones it shows.
	 */
	private ArrayList<View> pageViews;
	
	private ImageView[] indicators;
	private int currentPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_intro);
		
		initViews();
		setupGuidePages();
	}

	private void initViews() {
		this.findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		
		((TextView)this.findViewById(R.id.tv_common_activity_header_content)).setText(this.getString(R.string.find_compact_plan));		
		pageViews = new ArrayList<View>();
		pager = (ViewPager)findViewById(R.id.viewpager_activity_prepare_guide);
		// The adapter wraps the still empty list, which setupGuidePages fills before setting the
		// adapter, so initViews must run first.
		pagerAdapter = new GuidePagerAdapter(pageViews);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId())
		{
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		case R.id.tv_weight1:
		case R.id.tv_weight3:
			if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED)
			{
				// Saves the user name, token, device id and the value 2 through DataFile, and sets
				// the personal-exit flag, before launching.
				DataFile.saveFourLines(this, AppConfig.getInstance().getUserName(), 
						AppConfig.getInstance().getToken(), ApplicationManager.getDeviceId2(), String.valueOf(2));
				AppConfig.getInstance().setPersonalExit(true);
				mIntent = new Intent(this, WeightLiftingActivity.class);
			}
			else
			{
				mIntent = new Intent(this, ConnectDiloagActivity.class);
				// Passes 1010 as EXTRA_START_BY for the connect dialog to read.
				mIntent.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1010);
			}
			startActivity(mIntent);
			// Both paths finish this screen, so it never stays on the back stack after a start
			// button.
			finish();
			break;
		default:
			break;
		}
	}

	private void setupGuidePages() {
		View pageView1 = View.inflate(this, R.layout.weight_intro_guide_view1, null);
		View pageView2 = View.inflate(this, R.layout.weight_intro_guide_view2, null);
		View pageView3 = View.inflate(this, R.layout.weight_intro_guide_view3, null);
		
		pageView1.findViewById(R.id.tv_weight1).setOnClickListener(this);
		pageView3.findViewById(R.id.tv_weight3).setOnClickListener(this);
		
		pageViews.add(pageView1);
		pageViews.add(pageView2);
		pageViews.add(pageView3);
		
		//初始化adapter
		pager.setAdapter(pagerAdapter);
		//绑定回调
		pager.setOnPageChangeListener(this);
		
		initIndicators();
	}
	
	/**
	 * 初始化引导页面的底部的三个点
	 */
	private void initIndicators() {
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll);
		indicators = new ImageView[3];
		
		for (int i = 0; i < indicators.length; i++) {
			// The loop needs at least three children in the ll layout; each dot's tag holds its
			// index.
			indicators[i] = (ImageView)linearLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
		}
		
		currentPage = 0;
		indicators[currentPage].setEnabled(false);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}
	
	/**
	 * 选中页面改变时，更新底部的指示点
	 */
	private void updateIndicator(int position) {
		// Ignores positions outside 0 to 2 and the page already selected, so exactly one dot stays
		// disabled. For example, moving from 0 to 2 disables dot 2 and re-enables dot 0.
		if (position < 0 || position > 2 || currentPage == position) {
			return;
		}
		
		indicators[position].setEnabled(false);
		indicators[currentPage].setEnabled(true);
		
		currentPage = position;
	}
	
	/**
	 * Each page object is its own view, so isViewFromObject compares by identity.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		private ArrayList<View> pages;
		
		public GuidePagerAdapter(ArrayList<View> pages) {
			this.pages = pages;
		}
		
		@Override
		public int getCount() {
			return pages != null ? pages.size() : 0;
		}

		/**
		 * Adds the stored page at child index 0 of the pager and returns that same view as the
		 * page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pages.get(position),0);
			
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * Removes the stored view, so the pager can add it again when the page comes back into
		 * range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}
}
