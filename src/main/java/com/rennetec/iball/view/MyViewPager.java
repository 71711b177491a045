/*
 * A ViewPager subclass that adds only its two constructors, so it behaves exactly like ViewPager.
 */
package com.rennetec.iball.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * FirstUseActivity 的引导页 ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
