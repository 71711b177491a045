/*
 * Switches MainActivity2's content when a bottom tab is checked. It maps the tab id to a page
 * index and drives the activity's pager adapter into its FrameLayout with the same three calls
 * used at start.
 */
package com.rennetec.iball.activity;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.rennetec.iball.R;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final MainActivity2 activity;

    TabCheckedListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // An id outside the four cases keeps index 0 and shows the first page.
        int index = 0;
        switch (checkedId) {
            case R.id.main_tab_1:
                index = 0;
                activity.tab1Button.setChecked(true);
                break;
            case R.id.main_tab_2:
                index = 1;
                activity.tab2Button.setChecked(true);
                break;
            case R.id.main_tab_3:
                index = 2;
                activity.tab3Button.setChecked(true);
                break;
            case R.id.main_tab_4:
                index = 3;
                break;
        }
        // instantiateItem returns the fragment for the index, setPrimaryItem marks it as the
        // current page, and finishUpdate lets the adapter complete the change.
        Fragment fragment = (Fragment) activity.pagerAdapter.instantiateItem(activity.contentLayout, index);
        activity.pagerAdapter.setPrimaryItem(activity.contentLayout, index, fragment);

        activity.pagerAdapter.finishUpdate(activity.contentLayout);
    }
}
