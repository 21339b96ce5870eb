/*
 * Adapts a list of fragments for a ViewPager through FragmentPagerAdapter. Page count and content
 * come straight from the list, which is stored as given, not copied. Each tab label is read from
 * the fragment's own arguments.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments; each page's title is the "title" string of that fragment's arguments.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
        Bundle arguments = fragments.get(position).getArguments();
        // A fragment without arguments, or without a "title" key, gets an empty tab label instead
        // of null.
        return arguments == null ? "" : arguments.getString("title", "");
    }
}
