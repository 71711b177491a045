/*
 * Page listener for the guide ViewPager. Only page selection has an effect: it logs the selected
 * index. Scrolling and state changes are ignored.
 */
package com.rennetec.iball.activity;

import android.support.v4.view.ViewPager;

import com.rennetec.iball.utils.LogUtil2;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, so the first guide page logs "GuideActivity0".
        LogUtil2.verbose("GuideActivity", "GuideActivity" + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
