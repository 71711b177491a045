/*
 * Maps the checked radio button id in MainActivity's tab group to a tab index and calls selectTab:
 * main_tab_1 through main_tab_4 become 0 through 3. The matching RadioButton is also checked
 * explicitly. Unknown ids leave the selection unchanged.
 */
package com.rennetec.iball.activity;

import android.widget.RadioGroup;

import com.rennetec.iball.R;

class MainTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    MainTabCheckedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_1:
                // The button is already checked in this group, so setChecked(true) does not change
                // state and does not fire this listener again.
                this.activity.tabRadio1.setChecked(true);
                this.activity.selectTab(0);
                return;
            case R.id.main_tab_2:
                this.activity.tabRadio2.setChecked(true);
                this.activity.selectTab(1);
                return;
            case R.id.main_tab_3:
                this.activity.tabRadio3.setChecked(true);
                this.activity.selectTab(2);
                return;
            case R.id.main_tab_4:
                this.activity.tabRadio4.setChecked(true);
                this.activity.selectTab(3);
                return;
            default:
                return;
        }
    }
}
