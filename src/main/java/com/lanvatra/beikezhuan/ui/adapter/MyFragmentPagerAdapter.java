/*
 * Supplies a fixed list of fragments and matching tab titles to a view pager. Each fragment
 * receives a reference to this adapter when the pager requests it, and titles can be replaced
 * later, after which the pager redraws.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationMemberFragment;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public String[] titles;

    /**
     * @param title 标题数组
     */
    public MyFragmentPagerAdapter(FragmentManager fm, String[] title, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // The array is stored by reference, so setPageTitle writes into the caller's array as
        // well.
        this.titles = title;
    }

    /**
     * 设置对应pageradapter title
     */
    public void setPageTitle(int position, String pageTitle) {
        // An out-of-range position is ignored. A valid one triggers notifyDataSetChanged so the
        // tab strip reads getPageTitle again.
        if (position >= 0 && position < titles.length) {
            titles[position] = pageTitle;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments.isEmpty()){
            return null;
        }
        // Every fragment in the list has to be an OrganizationMemberFragment, or this cast throws.
        OrganizationMemberFragment fragment = (OrganizationMemberFragment) fragments.get(position);
        fragment.setPagerAdapter(MyFragmentPagerAdapter.this);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title array gives "" for every tab. Otherwise titles must be at least as long
        // as the fragment list.
        return titles.length == 0 ? "" : titles[position];
    }
}
