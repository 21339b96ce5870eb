/*
 * Shows the friends list in a pull-to-refresh view with a divider between rows and a
 * BezierCircleHeader styled in white and the primary color. onLazyInitView triggers autoRefresh,
 * which fires the refresh listener and asks the presenter for the first page; later pages come
 * through the load-more listener once setLoadMoreEnabled allows them. showData fills the adapter
 * and, when the host is a FriendActivity, updates that activity's label with the friend count. The
 * other callbacks show error, empty or end-of-list views and end the running animation.
 */
package com.lanvatra.beikezhuan.ui.fragment.organization;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.ui.activity.FriendActivity;
import com.lanvatra.beikezhuan.ui.adapter.FriendAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.lanvatra.beikezhuan.utils.RecycleViewDivider;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import unnamed.FriendPresenter;
import unnamed.FragmentPresenter;
import unnamed.FriendModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.FriendPresenterFactory;
import unnamed.FriendView;

public class FriendFragment extends BaseRecycleFragment<FriendPresenter, FriendModel> implements FriendView {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public FriendAdapter adapter;

    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;


    @Override
    public int getLayoutId() {
        // fragment_team_member must declare the views looked up in initViews, and its refresh
        // header must be a BezierCircleHeader for the cast there.
        return R.layout.fragment_team_member;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews(View root, @Nullable Bundle savedInstanceState) {
        abnormalContainer = root.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = root.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = root.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Adds a RecycleViewDivider between rows, painted in the divider color.
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divider)));
        refreshLayout = root.findViewById(R.id.srf_news);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        // Multi-touch is not split across rows, and nested scrolling is disabled for the list.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FriendAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE});
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        // Load-more is off until the setLoadMoreEnabled callback turns it on.
        refreshLayout.setEnableLoadMore(false);

        // The cast holds only if the layout declares a BezierCircleHeader; the footer is optional,
        // which is why it alone is null-checked.
        BezierCircleHeader bezierCircleHeader = (BezierCircleHeader) refreshLayout.getRefreshHeader();
        bezierCircleHeader.setPrimaryColors(Color.WHITE, activity.getResources().getColor(R.color.colorPrimary));
        RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        if (refreshFooter != null) {
            refreshFooter.setPrimaryColors(activity.getResources().getColor(R.color.colorPrimary), Color.WHITE);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Unlike the fragments in the mine package, these requests take no filter
                // argument.
                presenter.refresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // autoRefresh plays the header animation and fires onRefresh, so it starts the first page;
        // it is skipped when the inherited loaded flag is set.
        if (loaded) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void showNetworkError() {
        // Hides the list but keeps its space, fills the container with the inherited error view,
        // and ends the pull as failed.
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
    }

    @Override
    public void showNoMoreData() {
        // Shows the end-of-list view at its own height and tells the footer there is no more data.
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
        // Takes out every view the show methods added so the same inherited views can be attached
        // again later. The main container goes INVISIBLE; the load-more container goes GONE. Both
        // are null-checked for calls before initViews.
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
        adapter.clearItems();
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return FriendPresenterFactory.newInstance();
    }

    /**
     * Takes no arguments, because this fragment reads nothing from getArguments.
     */
    public static FriendFragment newInstance() {
        FriendFragment fragment = new FriendFragment();
        return fragment;
    }

    @Override
    public void onRetry(View v) {
        // Re-runs the same path as a manual pull.
        refreshLayout.autoRefresh();
    }


    @Override
    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void showData(List<FriendInfo.ListBean.DataBean> list, boolean refresh, int inviteFriendNum) {
        // Ends the animation first: the header after a refresh, the footer after a load-more.
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.addItems(list);
        adapter.notifyDataSetChanged();
        // The instanceof check also fails for a null activity, so a detached fragment or a
        // different host skips the label update. For inviteFriendNum 12, the label ends in "(12)".
        FragmentActivity activity = getActivity();
        if (activity instanceof FriendActivity) {
            ((FriendActivity) activity).showTeamRank("我的好友    (" + inviteFriendNum + ")");
        }
    }


}
