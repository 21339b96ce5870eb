/*
 * Shows a pull-to-refresh list of income detail rows whose data comes from an
 * IncomeDetailPresenter, and implements IncomeDetailView so the presenter can drive what is
 * displayed. initViews wires the RecyclerView, adapter and SmartRefreshLayout, then starts an
 * automatic refresh whose listener asks the presenter for the first page. The view callbacks
 * finish the matching refresh or load-more gesture and swap between the list and shared
 * placeholder views (empty, network error, no more data, load-more error). Those placeholders are
 * added to two FrameLayout containers, and hideAbnormalViews empties the containers before another
 * placeholder is shown.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.IncomeDetailBean;
import com.lanvatra.beikezhuan.ui.adapter.IncomeDetailListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import unnamed.DisplayUtil;
import unnamed.FragmentPresenter;
import unnamed.IncomeDetailModel;
import unnamed.IncomeDetailPresenter;
import unnamed.IncomeDetailPresenterImpl;
import unnamed.IncomeDetailView;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.StatusBarUtil;

/**
 * 收益明细
 */
public class IncomeDetailActivity extends BaseRecycleActivity<IncomeDetailPresenter, IncomeDetailModel> implements IncomeDetailView {

    /**
     * The list and its adapter; the adapter only ever grows through showData until clearData
     * empties it.
     */
    public RecyclerView recyclerView;
    public IncomeDetailListAdapter adapter;
    public SmartRefreshLayout refreshLayout;

    /**
     * Holds the full-screen empty or network-error view that replaces the list.
     */
    public FrameLayout abnormalContainer;
    /**
     * Holds the footer-sized no-more-data or load-more-error view shown under the list.
     */
    public FrameLayout loadMoreAbnormalContainer;

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_income_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        abnormalContainer = findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = findViewById(R.id.fl_loadmore_abnormal_container);

        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.srf_news);
        // The vertical manager set here is the one the RecyclerView keeps.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new IncomeDetailListAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38.0f);
        refreshLayout.setFooterHeight(38.0f);
        refreshLayout.setPrimaryColors(new int[]{getResources().getColor(R.color.refresh), getResources().getColor(R.color.colorPrimary)});
        // Load more starts off and is turned on only through setLoadMoreEnabled, so paging cannot
        // begin before the first page is in.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                presenter.refreshList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                presenter.loadMoreList();
            }
        });

        // Plays the header animation and fires the refresh listener, so the first page load goes
        // through presenter.refreshList.
        refreshLayout.autoRefresh();
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return IncomeDetailPresenterImpl.newInstance();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void showLoadMoreEmpty() {
        // A view can have only one parent, so this add succeeds only if hideAbnormalViews has
        // removed the view from an earlier show.
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showError() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        // Passing false ends the header animation as a failed refresh, unlike showEmpty, which
        // ends it as a success.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        // The list is made INVISIBLE, not GONE, so it keeps its space while the placeholder covers
        // it.
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
    }

    @Override
    public void clearData() {
        adapter.clearItems();
    }

    @Override
    public void hideAbnormalViews() {
        // Acts only on a visible container, so calling it with nothing shown does nothing; the
        // null checks cover calls before initViews has found the views.
        if (abnormalContainer != null && abnormalContainer.getVisibility() == View.VISIBLE) {
            abnormalContainer.removeAllViews();
            abnormalContainer.setVisibility(View.INVISIBLE);
        }

        if (loadMoreAbnormalContainer != null && loadMoreAbnormalContainer.getVisibility() == View.VISIBLE) {
            loadMoreAbnormalContainer.removeAllViews();
            // The footer container is GONE so it takes no space under the list, while the main
            // container stays INVISIBLE.
            loadMoreAbnormalContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadMoreFailure() {
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void showData(List<IncomeDetailBean.ListBean.DataBean> list, boolean is_refresh) {
        recyclerView.setVisibility(View.VISIBLE);
        // is_refresh picks which gesture to close: true ends the pull-down header, false ends the
        // load-more footer.
        if (is_refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        // Rows are appended to whatever the adapter already holds; a refresh shows only the new
        // page if clearData ran first.
        adapter.addItems(list);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onErrorViewClick(View view) {
        // Retrying from the error view re-runs the same path as a pull-down: the refresh listener
        // calls presenter.refreshList.
        refreshLayout.autoRefresh();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }
}
