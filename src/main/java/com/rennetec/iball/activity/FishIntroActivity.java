/*
 * Shows three swipeable intro pages with a row of three dot indicators, and lets the user enter
 * the fish game from the first or third page. initViews creates the shared page list and adapter.
 * initPages fills that list, attaches the pager and sets up the dots, and onPageSelected keeps the
 * disabled dot on the current page. Choosing to play checks the Bluetooth connection state, opens
 * either the game or the connect dialog, then closes this screen.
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

public class FishIntroActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private FishIntroPagerAdapter pagerAdapter;
	private ArrayList<View> pageViews;
	private int currentPage;
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fish_intro);
		initViews();
		initPages(); 
	}


	private void initViews() {
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_common_activity_header_content)).setText(getString(R.string.power_train_plan));
		
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewpager_activity_prepare_guide);
		// The adapter keeps a reference to pageViews itself, so it serves the pages added later in
		// initPages; initPages must therefore run after this method.
		pagerAdapter = new FishIntroPagerAdapter(pageViews);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		case R.id.tv_fish1:
		case R.id.tv_fish3:
			Intent intentFish;
			// When connected, the login data and device ID are written through DataFile before
			// FishActivity starts. Otherwise the user is sent to ConnectDiloagActivity with start
			// code 1001. In both cases this intro finishes, so going back does not return here.
			if (ApplicationManager.getBluetoothService().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				AppConfig.getInstance().setPersonalExit(true);
				DataFile.saveFourLines(this, AppConfig.getInstance().getUserName(), AppConfig.getInstance().getToken(),
						ApplicationManager.getDeviceId2(), String.valueOf(2));
				intentFish = new Intent(this, FishActivity.class);
			} else {
				intentFish = new Intent(this, ConnectDiloagActivity.class);
				intentFish.putExtra(ConnectDiloagActivity.EXTRA_START_BY, 1001);
			}
			startActivity(intentFish);
			finish();
			break;
		default:
			break;
		}
	}

	private void initPages() {
		View page1 = View.inflate(this, R.layout.fish_intro_guide_view1, null);
		View page2 = View.inflate(this, R.layout.fish_intro_guide_view2, null);
		View page3 = View.inflate(this, R.layout.fish_intro_guide_view3, null);
		page1.findViewById(R.id.tv_fish1).setOnClickListener(this);
		page3.findViewById(R.id.tv_fish3).setOnClickListener(this);
		
		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		
		// The adapter is set only after all three pages are in the list, so its first getCount
		// call already returns 3.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		initDots();

	}

	private void initDots(){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[3];
		// Assumes the layout ll has at least three ImageView children, one per page, in page
		// order.
		for(int i =0;i<3;i++){
			dots[i] = (ImageView) linearLayout.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}
		currentPage =0;
		// A disabled dot marks the current page; page 0 starts selected.
		dots[currentPage].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		selectDot(pos);
	}

	private void selectDot(int position){
		// Ignores positions that are out of range or unchanged. For example, moving from page 0 to
		// page 2 disables dots[2], re-enables dots[0] and sets currentPage to 2.
		if(position>=0 && position<=2 && (currentPage != position)){
			dots[position].setEnabled(false);
			dots[currentPage].setEnabled(true);

			currentPage = position;
		}
	}

	class FishIntroPagerAdapter extends PagerAdapter{

		private ArrayList<View> pages;

		public FishIntroPagerAdapter(ArrayList<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages != null ? pages.size() : 0;
		}

		/**
		 * Adds the stored view at index 0 of the pager and returns that same view, which
		 * isViewFromObject then matches by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}
}
