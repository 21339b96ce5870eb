/*
 * Builds one VideoListFragment page per tag, passing the tag's name and id as arguments, and uses
 * tag names as tab titles. Because it is a state pager adapter, off-screen pages may be destroyed
 * and later recreated through getItem.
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
import com.lanvatra.beikezhuan.ui.fragment.video.VideoListFragment;

import java.util.List;

public class MyVideoFragmentAdapter extends FragmentStatePagerAdapter {

    public List<TagBean.ListBean> tags;

    public MyVideoFragmentAdapter(FragmentManager fm, List<TagBean.ListBean> tags) {
        super(fm);

        this.tags = tags;
    }

    @Override
    public int getCount() {
        // tags must be non-null. The list is read directly, so a change in its size needs
        // notifyDataSetChanged.
        return tags.size();
    }

    @Override
    public Fragment getItem(int position) {
        TagBean.ListBean bean = tags.get(position);
        // The page arguments carry the tag under the keys "title" and "tagId".
        Bundle args = new Bundle();
        args.putString("title", bean.getName());
        args.putInt("tagId", bean.getId());
        return VideoListFragment.newInstance(args);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only delegates to the base class, which marks the shown page as the primary fragment.
        super.setPrimaryItem(container, position, object);
    }


}
