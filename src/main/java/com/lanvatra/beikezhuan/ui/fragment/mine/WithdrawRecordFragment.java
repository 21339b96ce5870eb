/*
 * Shows a pull-to-refresh list of withdrawal records for an int state taken from the fragment's
 * arguments. onLazyInitView starts the first load by calling autoRefresh, which fires the refresh
 * listener; that listener asks the presenter for the first page with the state. Later pages come
 * from the load-more listener once setLoadMoreEnabled has switched it on. The view callbacks fill
 * the adapter or show error, empty or end-of-list views, and each one ends the running refresh or
 * load-more animation.
 */
package com.lanvatra.beikezhuan.ui.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawRecordListBean;
import com.lanvatra.beikezhuan.ui.adapter.WithdrawRecordListAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import unnamed.WithdrawRecordModel;
import unnamed.WithdrawRecordView;
import unnamed.WithdrawRecordPresenter;
import unnamed.FragmentPresenter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.WithdrawRecordPresenterFactory;

public class WithdrawRecordFragment extends BaseRecycleFragment<WithdrawRecordPresenter, WithdrawRecordModel> implements WithdrawRecordView {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public WithdrawRecordListAdapter adapter;

    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;

    /**
     * Passed to each presenter request. It is read from the "state" argument in initViews and is 0
     * if the key is missing.
     */
    public int state;

    @Override
    public int getLayoutId() {
        // The layout must provide fl_abnormal_container, fl_loadmore_abnormal_container,
        // recycleview and srf_news, because initViews uses each of them without a null check.
        return R.layout.fragment_home_page_share_earn;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // With the inherited loaded flag set, the automatic refresh is skipped; otherwise
        // autoRefresh animates the header and fires onRefresh below.
        if (loaded) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void initViews(View root, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Expects arguments from the caller; getArguments is used without a null check.
        state = bundle.getInt("state");
        abnormalContainer = root.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = root.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = root.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = root.findViewById(R.id.srf_news);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Stops multi-touch from being split across rows and keeps the list from passing scroll
        // deltas to a nested-scrolling parent.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new WithdrawRecordListAdapter(activity);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        refreshLayout.setPrimaryColors(new int[]{getResources().getColor(R.color.refresh), activity.getResources().getColor(R.color.colorPrimary)});
        // The footer stays disabled until setLoadMoreEnabled(true) is called.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Unlike the refresh listener in NotGetFragment, this one only asks the presenter
                // for the first page and does not reload the host activity.
                presenter.refresh(getState(WithdrawRecordFragment.this));
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore(getState(WithdrawRecordFragment.this));

            }
        });


    }

    public static int getState(WithdrawRecordFragment fragment) {
        return fragment.state;
    }


    @Override
    public void showNetworkError() {
        // The list goes INVISIBLE so the layout keeps its space, and finishRefresh(false) reports
        // the pull as failed.
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        // A fresh empty view is inflated on each call and replaces the inherited emptyView field.
        // The container is passed only to build layout params, and attachToRoot is false, so the
        // view has no parent until addView attaches it.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_new, abnormalContainer, false);
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
    }

    @Override
    public void showNoMoreData() {
        // Wraps the end-of-list view to its height and switches the footer into the no-more-data
        // state so it stops offering another load.
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showLoadMoreError() {
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void hideAbnormalViews() {
        // Removes whatever the show methods added, but only from a container that is visible. The
        // main container becomes INVISIBLE and keeps its space; the load-more container becomes
        // GONE and collapses. The null checks allow a call before initViews.
        if (abnormalContainer != null && abnormalContainer.getVisibility() == View.VISIBLE) {
            abnormalContainer.removeAllViews();
            abnormalContainer.setVisibility(View.INVISIBLE);
        }
        if (loadMoreAbnormalContainer != null && loadMoreAbnormalContainer.getVisibility() == View.VISIBLE) {
            loadMoreAbnormalContainer.removeAllViews();
            loadMoreAbnormalContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearData() {
        // This adapter is cleared through clear, while the invite list adapter uses clearItems.
        adapter.clear();
    }


    public void onDestroy() {
        super.onDestroy();
    }


    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return WithdrawRecordPresenterFactory.newInstance();
    }


    @Override
    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void showData(List<WithdrawRecordListBean.ListBean.DataBean> list, boolean isRefresh) {
        // Restores the list hidden by an error or empty state, then ends the animation that
        // matches the request: a pull when isRefresh is true, the footer otherwise.
        recyclerView.setVisibility(View.VISIBLE);
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        adapter.addItems(list);
        // Redraws all rows after the new items are handed to the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry(View v) {
        // A retry behaves like a manual pull because it fires the same onRefresh listener.
        refreshLayout.autoRefresh();
    }
}
