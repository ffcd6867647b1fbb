/*
 * Hands a ViewPager a fixed list of fragments by position. The list passed in is stored by
 * reference, not copied, so changing its size later needs the pager to be told.
 */
package com.sollerio.PileSmartMi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the main screen, one fragment each.
 */
public class HomeFragmentsAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public HomeFragmentsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem is never called on it.
        return fragments == null ? 0 : fragments.size();
    }
}
