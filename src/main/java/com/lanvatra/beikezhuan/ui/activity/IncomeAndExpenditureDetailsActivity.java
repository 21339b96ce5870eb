/*
 * Shows income and expenditure details as four IncomAndExpenditureFragment pages under a
 * TabLayout. Each page gets a "type" string in its Bundle, and the titles come from a string array
 * matched by position. After the pager is set up, the stored "id" preference is removed. Data
 * loading is left to the fragments, since initViews makes no presenter call.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.adapter.MyIncomAndExpenditureFragmentPagerAdapter;
import com.lanvatra.beikezhuan.ui.fragment.mine.IncomAndExpenditureFragment;

import java.util.ArrayList;

import unnamed.FragmentPresenter;
import unnamed.IncomeAndExpenditureModel;
import unnamed.IncomeAndExpenditurePresenter;
import unnamed.IncomeAndExpenditureView;
import unnamed.IncomeAndExpenditureDetailsPresenter;
import unnamed.SpUtils;

/**
 * 收益明细
 */
public class IncomeAndExpenditureDetailsActivity extends BaseMVPCompatActivity<IncomeAndExpenditurePresenter, IncomeAndExpenditureModel> implements IncomeAndExpenditureView {

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        TabLayout tabLayout = findViewById(R.id.tablayout_incomeandexpenditure);
        ViewPager viewPager = findViewById(R.id.viewpage_incomeandexpenditure);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        IncomAndExpenditureFragment fragment;
        Bundle bundle;
        // Pages with types "2", "3" and "4" are added first at indexes 0–2; the insert below puts
        // type "1" at index 1, so the final order is "2", "1", "3", "4".
        for (int i = 2; i <= 4; i++) {
            bundle = new Bundle();
            bundle.putString("type", String.valueOf(i));
            fragment = IncomAndExpenditureFragment.newInstance(bundle);
            fragmentList.add(fragment);
        }
        bundle = new Bundle();
        bundle.putString("type", "1");
        fragment = IncomAndExpenditureFragment.newInstance(bundle);
        fragmentList.add(1, fragment);
        // The adapter pairs titles with fragments by index, so the array order has to follow the
        // type order above.
        String[] titles = getResources().getStringArray(R.array.incomeandexpenditure);
        MyIncomAndExpenditureFragmentPagerAdapter adapter = new MyIncomAndExpenditureFragmentPagerAdapter(getSupportFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 2 keeps up to two pages on each side of the current one;
        // from page 0, page 3 is not created yet.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        SpUtils.remove(this, "id");//置空
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_incomeandexpenditure;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return IncomeAndExpenditureDetailsPresenter.create();
    }
}
