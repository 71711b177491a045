/*
 * Scrolls through a Runnable that reposts itself on the view's own message queue every INTERVAL.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager: startAutoScroll 之后每隔 INTERVAL 毫秒翻到下一页, 最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL = 4000;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps by modulo: with 3 pages, page 2 goes to (2 + 1) % 3 = 0; with 0 or 1 pages
				// nothing moves.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// Reposted even when nothing moved, so pages added later start scrolling without
			// another start call.
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing first keeps repeated calls from queuing two tasks and doubling the pace.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopped on detach so the task doesn't outlive the view; after reattaching,
		// startAutoScroll must be called again.
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
