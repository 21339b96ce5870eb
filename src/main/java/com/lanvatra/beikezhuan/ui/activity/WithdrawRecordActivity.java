/*
 * Shows withdrawal history as three fixed tabs over a ViewPager. Each tab hosts its own
 * WithdrawRecordFragment, configured only through a title and a numeric state passed as arguments.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.adapter.FragmentAdapter;
import com.lanvatra.beikezhuan.ui.fragment.mine.WithdrawRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<String> titles;
    public List<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_record;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        // The lists must exist before setupTabs, which only appends to them.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpage);
        setupTabs();
    }

    /**
     * Builds three fragments in tab order, giving each its title and a state of -1, 0 or 2 by
     * index. Changing the order of titles changes which state each tab gets, since both are read
     * by the same index.
     */
    public final void setupTabs() {
        titles.add("全部记录");
        titles.add("进行中");
        titles.add("已完成");
        for (int i = 0; i < 3; i++) {
            Fragment fragment = new WithdrawRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", titles.get(i));
            if (i == 0) {
                bundle.putInt("state", -1);
            } else if (i == 1) {
                bundle.putInt("state", 0);
            } else if (i == 2) {
                bundle.putInt("state", 2);
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager(), fragments);
        // setupWithViewPager rebuilds the tabs from this adapter, so the adapter must be set
        // first.
        viewPager.setAdapter(fragmentAdapter);
        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
    }
}
