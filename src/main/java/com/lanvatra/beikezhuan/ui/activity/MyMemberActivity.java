/*
 * Shows the user's members in tabs, one MyMemberFragment per title in the MemberTab string array,
 * paged by a ViewPager linked to a TabLayout. Callers use start to pick the first visible tab
 * through the "select" extra.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.adapter.MyIncomAndExpenditureFragmentPagerAdapter;
import com.lanvatra.beikezhuan.ui.fragment.organization.MyMemberFragment;

import java.util.ArrayList;

import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;

public class MyMemberActivity extends BaseCompatActivity {
    /**
     * select is a zero-based page index read back in initViews, where 0 is the first tab.
     */
    public static void start(Context context, int select) {
        Intent intent = new Intent(context, MyMemberActivity.class);
        intent.putExtra("select", select);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_member;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View statusBarView = findViewById(R.id.view_titlebar);
        TabLayout mTlMember = findViewById(R.id.my_member_tablayout);
        ViewPager mVpMember = findViewById(R.id.my_member_viewpage);
        // Sizes the title-bar spacer to the status-bar height, with white as its colour.
        StatusBarUtil.setStatusBarView(statusBarView, Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        String[] titleData = getResources().getStringArray(R.array.MemberTab);
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        for (int i = 0; i < titleData.length; i++) {
            Bundle bundle = new Bundle();
            // Each fragment gets a one-based type string. Example: with three titles, the pages
            // get "1", "2" and "3" in tab order.
            bundle.putString("type", String.valueOf(i + 1));
            fragmentList.add(MyMemberFragment.newInstance(bundle));
        }
        MyIncomAndExpenditureFragmentPagerAdapter mAdapter = new MyIncomAndExpenditureFragmentPagerAdapter(getSupportFragmentManager(), titleData, fragmentList);
        mVpMember.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one, so with four tabs or fewer
        // every page stays alive while switching.
        mVpMember.setOffscreenPageLimit(3);
        mTlMember.setupWithViewPager(mVpMember);
        // Falls back to page 0 when the extra is absent; set after the tabs are linked so the tab
        // strip follows the chosen page.
        mVpMember.setCurrentItem(getIntent().getIntExtra("select", 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
