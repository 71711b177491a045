/*
 * Supplies the four main tabs of the pager as fragments. getItem builds a new fragment each time
 * the pager asks for a position, and FragmentStatePagerAdapter saves and restores the state of
 * pages it removes. getCount returns 4, which keeps requested positions within the cases 0 to 3.
 */
package com.rennetec.iball.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rennetec.iball.course.BaseFragment;
import com.rennetec.iball.course.CommunityFragment;
import com.rennetec.iball.course.ExerciseFragment;
import com.rennetec.iball.course.MallFragment;
import com.rennetec.iball.course.MineFragment;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter {

    public MainTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;

        switch (position) {
            case 0:
                fragment = new CommunityFragment();
                break;
            case 1:
                fragment = new ExerciseFragment();
                break;
            case 2:
                fragment = new MallFragment();
                break;
            case 3:
                fragment = new MineFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, which cover positions 0 to 3.
        return 4;
    }

}
