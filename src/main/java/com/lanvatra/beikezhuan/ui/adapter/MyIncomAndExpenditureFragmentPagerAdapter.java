/*
 * Pairs a fragment list with a separate title array for a ViewPager. The number of pages comes
 * from the fragments alone. A position past the end of the titles gets an empty label, so an array
 * shorter than the list does not throw.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Income and expenditure pages; titles[i] names fragments[i].
 */
public class MyIncomAndExpenditureFragmentPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public ArrayList<Fragment> fragments;

    public MyIncomAndExpenditureFragmentPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: with two titles and three fragments, page 2 is labelled "".
        return position < titles.length ? titles[position] : "";
    }
}
