/*
 * Lists the members under one team member, identified by the "id" string in the arguments, with
 * pull-to-refresh and load-more. A pull-down, or the first lazy show, calls presenter.refresh(id),
 * and load-more calls presenter.loadMore(id). No request is made while id is empty. Results return
 * through showData and the show methods, which end the header or footer animation. When the host
 * is a TeamActivity, showData also sets that activity's header from the superior and level of each
 * page's first row. Rows and error views accumulate, so clearMembers and clearAbnormalViews must
 * run before a fresh result.
 */
package com.lanvatra.beikezhuan.ui.fragment.organization;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.TeamMemberInfo;
import com.lanvatra.beikezhuan.ui.activity.TeamActivity;
import com.lanvatra.beikezhuan.ui.adapter.TeamMemberAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.lanvatra.beikezhuan.utils.RecycleViewDivider;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import unnamed.TeamMemberView;
import unnamed.TeamMemberPresenter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import unnamed.FragmentPresenter;
import unnamed.TeamMemberPresenterFactory;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.TeamMemberModel;

public class TeamMemberFragment extends BaseRecycleFragment<TeamMemberPresenter, TeamMemberModel>
        implements TeamMemberView {
    public RecyclerView recyclerView;
    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    public TeamMemberAdapter adapter;
    /**
     * Read once in initViews. It is null when there are no arguments, and then both listeners
     * below send nothing.
     */
    public String id;
    public SmartRefreshLayout refreshLayout;

    /**
     * Callers put the member id under "id", and initViews reads it back.
     */
    public static TeamMemberFragment newInstance(Bundle bundle) {
        TeamMemberFragment fragment = new TeamMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_team_member;
    }


    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        abnormalContainer = view.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = view.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divider)));
        refreshLayout = view.findViewById(R.id.srf_news);
        // Replaces the manager set a few lines up with an explicitly vertical one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new TeamMemberAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE});
        refreshLayout.setDragRate(0.8f);//显示下拉高度/Header标准高度
        refreshLayout.setHeaderHeight(38.0f);//刷新头的高度
        refreshLayout.setFooterHeight(38.0f);//加载更多高度
        // Stays off until setLoadMoreEnabled switches it on.
        refreshLayout.setEnableLoadMore(false);//是否启用自动加载更多功能
        // Requires the layout's refresh header to be a BezierCircleHeader, otherwise the cast
        // throws ClassCastException.
        BezierCircleHeader circleHeader = (BezierCircleHeader) refreshLayout.getRefreshHeader();
        circleHeader.setPrimaryColors(Color.WHITE, activity.getResources().getColor(R.color.colorPrimary));//设置刷新头背景以及刷新控件的颜色
        RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        if (refreshFooter != null)
            refreshFooter.setPrimaryColors(activity.getResources().getColor(R.color.colorPrimary),Color.WHITE);//设置加载更多背景以及刷新控件的颜色
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With an empty id no refresh request is made.
                if (!TextUtils.isEmpty(id)) {
                    presenter.refresh(id);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!TextUtils.isEmpty(id)) {
                    presenter.loadMore(id);
                }
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // loaded comes from the base fragment; once it is set, showing the page again does not
        // reload.
        if (loaded) {
            return;
        }
        // autoRefresh animates the header and fires the refresh listener, so the first load also
        // passes the id check.
        refreshLayout.autoRefresh();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // The only place load-more gets enabled after initViews.
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void clearAbnormalViews() {
        // Clears only visible containers. The page container turns INVISIBLE and keeps its space,
        // and the footer container turns GONE.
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
    public void loadData() {

    }

    /**
     * 显示加载更多错误
     */
    @Override
    public void showLoadMoreError() {
        // Adds the view without removing older children, so clearAbnormalViews must come first,
        // since adding a view that already has a parent throws IllegalStateException.
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * 显示空的视图，无数据展示
     */
    @Override
    public void showEmptyView() {
        // Hides the list without dropping adapter rows, and leaves the TeamActivity header as it
        // was.
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
    }

    /**
     * 网络请求错误
     */
    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        // Ends the header as failed, whereas showEmptyView ends it as a success.
        refreshLayout.finishRefresh(false);
    }

    /**
     * 显示没有更多数据提示
     */
    @Override
    public void showNoMoreData() {
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // The footer switches to its no-more-data state.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void clearMembers() {
        adapter.clearMembers();
    }

    @Override
    public void showData(List<TeamMemberInfo.ListBean.DataBean> data, boolean isRefresh) {
        if (isRefresh) {//为true是刷新
            refreshLayout.finishRefresh();
        } else {
            // Load-more pages also reach the header update below.
            refreshLayout.finishLoadMore();
        }
        // Shown again after an empty or error view hid it.
        recyclerView.setVisibility(View.VISIBLE);
        adapter.addMembers(data);
        adapter.notifyDataSetChanged();
        FragmentActivity activity = getActivity();
        // data must not be null, since isEmpty is called on it. The instanceof check means other
        // hosts skip the header.
        if (activity instanceof TeamActivity && !data.isEmpty()) {
            // Reads the first row; an empty page leaves the header as it is.
            TeamMemberInfo.ListBean.DataBean member = data.get(0);
            // Either nested bean may be null, and if one is missing the header stays untouched.
            TeamMemberInfo.ListBean.DataBean.SuperiorBean superior = member.mSuperior;
            TeamMemberInfo.ListBean.DataBean.UserLevelBean userLevel = member.mUserLevel;
            if (superior != null && userLevel != null) {
                String trueName = superior.mTrueName;
                String memberLevel = userLevel.mName;
                // The header is set only when both texts are non-empty. The count is the rows loaded
                // so far. With 10 rows, level "B" and name "A", it shows "A的下属" and "B    (10)".
                if (!TextUtils.isEmpty(trueName) && !TextUtils.isEmpty(memberLevel)) {
                    ((TeamActivity) activity).showTeamInfo(trueName + "的下属", memberLevel + "    (" + adapter.getItemCount() + ")");
                }
            }
        }
    }

    @Override
    @NonNull
    public FragmentPresenter createPresenter() {
        return TeamMemberPresenterFactory.create();
    }

    @Override
    public void onRetry(View view) {
        // Retries through autoRefresh, which still needs a non-empty id before a request is sent.
        refreshLayout.autoRefresh();
    }
}
