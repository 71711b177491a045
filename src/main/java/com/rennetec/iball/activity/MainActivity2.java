/*
 * Tabbed host screen where a bottom radio group picks which fragment fills a plain FrameLayout.
 * Instead of a ViewPager, the pager adapter is driven by hand with instantiateItem, setPrimaryItem
 * and finishUpdate. This happens first for page 0 at start, then in TabCheckedListener on each tab
 * change.
 */
package com.rennetec.iball.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennetec.iball.R;
import com.rennetec.iball.adapter.MainTabPagerAdapter;

public class MainActivity2 extends BaseActivity {
    RadioButton tab1Button;
    RadioButton tab2Button;
    RadioButton tab3Button;
    private RadioButton tab4Button;
    MainTabPagerAdapter pagerAdapter;
    private RadioGroup tabGroup;
    FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main2);
        initViews();
        bindListeners();
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.ii_bottom_group);
        tab1Button = (RadioButton) findViewById(R.id.main_tab_1);
        tab2Button = (RadioButton) findViewById(R.id.main_tab_2);
        tab3Button = (RadioButton) findViewById(R.id.main_tab_3);
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager());
        // Shows the first page at start; finishUpdate lets the adapter complete the change begun
        // by the two calls before it.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(contentLayout, 0);
        pagerAdapter.setPrimaryItem(contentLayout, 0, fragment);
        pagerAdapter.finishUpdate(contentLayout);
    }

    private void bindListeners() {
        // Runs after initViews because the listener reads pagerAdapter, contentLayout and the tab
        // buttons set there.
        tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
    }

}
