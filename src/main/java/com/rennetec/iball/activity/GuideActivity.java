/*
 * Presents a three-page first-run guide in a ViewPager: two full-page images followed by an
 * inflated page with a skip button. Leaving the guide is delegated to two listeners, each given
 * this activity: GuideSkipClickListener on that button and GuidePageChangeListener on the pager.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennetec.iball.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private static final String TAG = "GuideActivity";
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		List<View> pages = new ArrayList<View>();
		
		ImageView guide1 = new ImageView(this);
		guide1.setBackgroundResource(R.mipmap.guidea_first);
		ImageView guide2 = new ImageView(this);
		guide2.setBackgroundResource(R.mipmap.guidea_second);
		
		View guide3 = View.inflate(this, R.layout.guide_third, null);
		guide3.findViewById(R.id.buttononclik).setOnClickListener(new GuideSkipClickListener(this));//从引导页跳过
		
		pages.add(guide1);
		pages.add(guide2);
		pages.add(guide3);
		
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));//从view_pager页跳转
	}

	/**
	 * Serves a fixed list of views that are already built. instantiateItem adds the view at its
	 * position to the pager and returns that same view, which isViewFromObject matches by
	 * identity. destroyItem removes it again, so each page view is reused rather than rebuilt.
	 */
	public static class GuidePagerAdapter extends PagerAdapter {

		private List<View> pages;
		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
