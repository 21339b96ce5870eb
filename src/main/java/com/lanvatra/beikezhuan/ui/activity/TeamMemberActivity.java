/*
 * Shows two tabs of subordinate members, each an OrganizationMemberFragment, in a ViewPager linked
 * to a TabLayout. AppExitHelper registration and MobclickAgent session calls follow the activity
 * lifecycle. The activity is added in onCreate, removed in onDestroy, and paused and resumed with
 * the activity.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.adapter.MyFragmentPagerAdapter;
import com.lanvatra.beikezhuan.ui.fragment.organization.OrganizationMemberFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

import unnamed.AppExitHelper;
import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;

public class TeamMemberActivity extends SupportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member);
        AppExitHelper.getInstance().addActivity(this);
        DisplayUtil.setTransparentStatusBar(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppExitHelper.getInstance().removeActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public final void initView() {

        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        TextView mTvTitle = findViewById(R.id.tv_teammember_title);
        // The title is set in code rather than taken from the layout.
        mTvTitle.setText("我的下属");
        TabLayout mTabLayout = findViewById(R.id.tablayout_teammember);
        ViewPager mVPTeammember = findViewById(R.id.viewpage_teammember);

        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        int TAB_COUNT = 2;
        // Each fragment gets a "type" argument counted from one: the first tab gets "1", the
        // second "2".
        for (int i = 0; i < TAB_COUNT; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("type", String.valueOf(i + 1));
            mFragmentList.add(OrganizationMemberFragment.newInstance(bundle));
        }
        // Titles are paired with fragments by position, so the array order must match the type
        // order above.
        String[] mTitle = getResources().getStringArray(R.array.tiemmember_tab);
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mTitle, mFragmentList);
        mVPTeammember.setAdapter(mAdapter);
        // Called after the adapter is set, so the tabs are built from the pager's pages and
        // titles.
        mTabLayout.setupWithViewPager(mVPTeammember);
    }
}
