/*
 * Gives a ViewPager one article list fragment per tag and uses the tag names as page titles. Each
 * fragment is built from a bundle holding the tag's name and id. Pages are managed by
 * FragmentStatePagerAdapter. setPrimaryItem records the page currently shown, which
 * getCurrentFragment returns.
 */
package com.lanvatra.beikezhuan.ui.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lanvatra.beikezhuan.presenter.bean.TagBean;
import com.lanvatra.beikezhuan.ui.fragment.home.ArticleListFragment;

import java.util.List;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is kept by reference. The page count and titles follow it, so changes need
     * notifyDataSetChanged on this adapter.
     */
    public List<TagBean.ListBean> tags;
    /**
     * Null until the ViewPager first calls setPrimaryItem.
     */
    public Fragment currentFragment;

    public MyFragmentAdapter(FragmentManager fm, List<TagBean.ListBean> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    /**
     * Called by the state pager when a page needs a new fragment. A fragment restored from saved
     * state does not come through here.
     */
    @Override
    public Fragment getItem(int i) {

        TagBean.ListBean tag = tags.get(i);
        // ArticleListFragment receives the tag as the "title" and "tagId" arguments.
        Bundle bundle = new Bundle();
        bundle.putString("title", tag.getName());
        bundle.putInt("tagId", tag.getId());
        return ArticleListFragment.newInstance(bundle);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        this.currentFragment=(Fragment) object;
    }
}
