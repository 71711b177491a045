/*
 * Shows a description as two fixed pages that the user swipes through in a ViewPager, with a
 * header back button that closes the screen. Both page views are inflated once in initViews and
 * kept in a list. The inner PageAdapter attaches and detaches those same view objects as the pager
 * asks, and never inflates new ones.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennetec.iball.R;

import java.util.ArrayList;
import java.util.List;

public class ClassDesActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;

	private ViewPager viewPager;
	private View page1;
	private View page2;
	private PageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_des);
		initViews();
	}
	

	private void initViews() {
		
		findViewById(R.id.tv_header_left).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_header_content);
		titleView.setText(R.string.sijiao_class_des);

		viewPager = (ViewPager) findViewById(R.id.vp);

		page1 = View.inflate(this, R.layout.item_newplayer_item, null);
		page2 = View.inflate(this, R.layout.item_newplayer_item2, null);

		// The order of this list sets the page order: page1 is at position 0 and page2 at position
		// 1.
		List<View> pageViews = new ArrayList<View>();
		pageViews.add(page1);
		pageViews.add(page2);
		adapter = new PageAdapter(pageViews);
		viewPager.setAdapter(adapter);
		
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
		switch (v.getId()) {
			case R.id.tv_header_left: {
				finish();
				break;
			}

		}
	}
	
	
	
	@Override
	public void exit() {
		finish();
	}

	/**
	 * Uses each page view as its own key object, which keeps instantiateItem and isViewFromObject
	 * consistent.
	 */
	public class PageAdapter extends PagerAdapter {

		private List<View> pages;

		public PageAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A view can have only one parent, so it must be removed here or the later addView in
			// instantiateItem would throw.
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			// Returning the view itself is what lets the identity check in isViewFromObject match
			// it.
			return pages.get(position);
		}

		@Override
		public int getCount() {
			// This is always 2 in this activity, because initViews supplies exactly two pages.
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	

}
