/*
 * Shows a hot list as three tabs over a ViewPager, one page per HotListTabBean, with custom tab
 * views. initData creates the list; initViews later calls setupTabs, which fills it, attaches the
 * pager adapter, links the tabs and styles them. A selected tab is drawn bold at 18dip and an
 * unselected one plain at 16dip; a listener keeps these styles in step with the selection.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.HotListTabBean;
import com.lanvatra.beikezhuan.ui.adapter.HotListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;

public class HotListActivity extends BaseCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Assigned only in initData; setupTabs clears and fills it, so initData must have run before
     * initViews.
     */
    private List<HotListTabBean> tabBeans;

    /**
     * Builds three tabs in a fixed order: type "today" labelled 3小时榜, then "week" labelled 12小时榜,
     * then "month" labelled 24小时榜.
     */
    private void setupTabs() {
        tabBeans.clear();
        HotListTabBean todayTab = new HotListTabBean();
        todayTab.setType("today");
        todayTab.setName("3小时榜");
        tabBeans.add(todayTab);
        HotListTabBean weekTab = new HotListTabBean();
        weekTab.setType("week");
        weekTab.setName("12小时榜");
        tabBeans.add(weekTab);
        HotListTabBean monthTab = new HotListTabBean();
        monthTab.setType("month");
        monthTab.setName("24小时榜");
        tabBeans.add(monthTab);
        HotListPagerAdapter pagerAdapter = new HotListPagerAdapter(getSupportFragmentManager(), tabBeans);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews();
    }

    /**
     * Overwritten every time a tab view is touched; it only ever refers to the last tab handled.
     */
    private TabHolder tabHolder;
    private void setupTabViews() {
        tabHolder = null;
        for (int i = 0; i < tabBeans.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tablayout_hot_item);
            tabHolder = new TabHolder(tab.getCustomView());
            // Copies the title that setupWithViewPager gave the tab, from the adapter's page
            // titles, into the custom view.
            tabHolder.nameView.setText(tab.getText());
            // Tab 0 is styled as selected here because it is already selected before the listener
            // below is added, so onTabSelected never fires for it.
            if (i == 0) {
                tabHolder.nameView.setSelected(true);
                tabHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                tabHolder.nameView.setTypeface(typeface);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                tabHolder = new TabHolder(customView);
                tabHolder.nameView.setSelected(true);
                tabHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                tabHolder.nameView.setTypeface(typeface);
                // Jumps to the page without a smooth scroll.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabHolder = new TabHolder(tab.getCustomView());
                tabHolder.nameView.setSelected(false);
                tabHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                tabHolder.nameView.setTypeface(typeface);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Wraps a tab's custom view and finds its name TextView, which must exist in
     * tablayout_hot_item.
     */
    static class TabHolder {
        TextView nameView;


        public TabHolder(View view) {
            nameView = view.findViewById(R.id.tv_tab_name);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        LinearLayout backView = findViewById(R.id.ll_back);
        View statusBar = findViewById(R.id.view_statusbar);
        tabLayout = findViewById(R.id.tl_hotlist);
        viewPager = findViewById(R.id.vp_hotlist);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置状态栏为白色
        StatusBarUtil.setStatusBarView(statusBar, Color.WHITE, DisplayUtil.getStatusBarHeight(this));

        // Must come after tabLayout and viewPager are bound just above.
        setupTabs();
    }

    @Override
    public void initData() {
        super.initData();

        tabBeans = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_list;
    }

}
