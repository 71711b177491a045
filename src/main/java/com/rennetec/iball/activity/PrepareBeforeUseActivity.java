/*
 * Shows a ten-page guide in a ViewPager, with a row of indicator dots in which the current page's
 * dot is disabled and the others are enabled. Paging by swipe goes through onPageSelected into
 * selectIndicator. A tap on a dot goes through goToPage to setCurrentItem, which moves the dots
 * the same way. The boolean "guide" extra hides the next-step button on the last page.
 */
package com.rennetec.iball.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetec.iball.R;

import java.util.ArrayList;

public class PrepareBeforeUseActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private ViewPager viewPager;

	private ArrayList<View> pageViews;

	private ImageView[] indicators;

	private GuidePagerAdapter guideAdapter;

	private TextView titleView;

	private TextView backButton;

	Context context;

	private int currentIndex;
	private boolean guideMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_before_use);
		// Defaults to false when the extra is absent, and the button then stays visible.
		guideMode = getIntent().getBooleanExtra("guide", false);
		context = this;
		initViews();
		initGuidePages();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.tv_common_activity_header_left);
		titleView = (TextView) findViewById(R.id.tv_common_activity_header_content);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.find_compact);

		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewpager_activity_prepare_guide);
		// The adapter shares pageViews, which is still empty here; initGuidePages fills it before
		// the adapter is set on the pager.
		guideAdapter = new GuidePagerAdapter(pageViews);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_activity_header_left:
			finish();
			break;
		default:
			// an indicator dot: its tag is its page
			goToPage((Integer) v.getTag());
			break;
		}
	}

	private void initGuidePages() {
		View view1 = View.inflate(this, R.layout.prepare_guide_view1, null);
		View view2 = View.inflate(this, R.layout.prepare_guide_view2, null);
		View view3 = View.inflate(this, R.layout.prepare_guide_view3, null);
		View view4 = View.inflate(this, R.layout.prepare_guide_view4, null);
		View view5 = View.inflate(this, R.layout.prepare_guide_view5, null);
		View view6 = View.inflate(this, R.layout.prepare_guide_view6, null);
		View view7 = View.inflate(this, R.layout.prepare_guide_view7, null);
		View view8 = View.inflate(this, R.layout.prepare_guide_view8, null);
		View view9 = View.inflate(this, R.layout.prepare_guide_view9, null);
		View view10 = View.inflate(this, R.layout.prepare_guide_view10, null);

		// The next-step button lives only on the tenth page. Its listener is attached even when
		// guide mode hides it.
		TextView tv = (TextView) view10.findViewById(R.id.tv_prepare_guide_next_step);
		if (guideMode) {
			tv.setVisibility(View.GONE);
		}
		tv.setOnClickListener(new StartExerciseClickListener(this));

		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		pageViews.add(view5);
		pageViews.add(view6);
		pageViews.add(view7);
		pageViews.add(view8);
		pageViews.add(view9);
		pageViews.add(view10);

		// The adapter is set only after all ten views are added, so the pager sees a count of 10
		// from the start.
		viewPager.setAdapter(guideAdapter);
		viewPager.setOnPageChangeListener(this);

		initIndicators();
	}

	/**
	 * Takes the first getCount() children of the layout as dots, so it needs at least ten
	 * ImageView children. Each dot's tag is its page index, which onClick reads.
	 */
	private void initIndicators() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		indicators = new ImageView[guideAdapter.getCount()];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = (ImageView) ll.getChildAt(i);
			indicators[i].setEnabled(true);

			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
		}

		currentIndex = 0;

		// Page 0 starts current, so its dot starts disabled.
		indicators[currentIndex].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		selectIndicator(position);
	}

	private void goToPage(int position) {
		// Out-of-range positions are ignored.
		if (position >= 0 && position < guideAdapter.getCount())
			viewPager.setCurrentItem(position);
	}

	private void selectIndicator(int position) {
		// Skips the current position, so tapping the current dot changes nothing.
		if (position >= 0 && position <= indicators.length - 1
				&& currentIndex != position) {
			indicators[position].setEnabled(false);
			indicators[currentIndex].setEnabled(true);

			currentIndex = position;
		}
	}

	/**
	 * Serves prebuilt views held in memory. Each view is its own key object, so isViewFromObject
	 * compares by identity. destroyItem detaches the view but keeps it for reuse.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		private ArrayList<View> pageViews;

		public GuidePagerAdapter(ArrayList<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			if (pageViews != null)
				return pageViews.size();
			else
				return 0;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return (view == obj);
		}

		@Override
		public void destroyItem(View view, int position, Object obj) {
			((ViewPager) view).removeView(pageViews.get(position));
		}
	}

}
