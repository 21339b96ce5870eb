/*
 * Pages a ViewPager through the hot-list tabs, one HotListFragment per tab. Each fragment gets the
 * tab's name and type in its argument bundle, and the tab name is also the page title.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lanvatra.beikezhuan.presenter.bean.HotListTabBean;
import com.lanvatra.beikezhuan.ui.fragment.hotlist.HotListFragment;

import java.util.List;

public class HotListPagerAdapter extends FragmentPagerAdapter {
    public List<HotListTabBean> tabs;



    public HotListPagerAdapter(FragmentManager fm, List<HotListTabBean> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // The count is read from the list on each call, so it follows the current size of the tabs
        // list.
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        HotListTabBean curTab = tabs.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", curTab.getName());
        bundle.putString("type", curTab.getType());
        // FragmentPagerAdapter calls this only when no fragment exists for the position, so the
        // bundle sets up each tab's fragment once it is created.
        return HotListFragment.newInstance(bundle);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only delegates; FragmentPagerAdapter uses it to mark the page currently shown.
        super.setPrimaryItem(container, position, object);
    }

}
