/*
 * Shows one paged list of organization members for the "type" string in the arguments, with
 * pull-to-refresh, load-more and a back-to-top button. A pull-down, or the first lazy show, calls
 * presenter.refresh(type), and load-more calls presenter.loadMore(type). Results come back through
 * showData and the show methods, and each of these ends the header or footer animation. showData
 * only appends rows, and the show methods only add views to the two error containers, so
 * clearMembers and clearAbnormalViews must run before a fresh result. On a refresh, showData also
 * rewrites the first two tab titles of the pager adapter given through setPagerAdapter.
 */
package com.lanvatra.beikezhuan.ui.fragment.organization;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;
import com.lanvatra.beikezhuan.ui.adapter.MyFragmentPagerAdapter;
import com.lanvatra.beikezhuan.ui.adapter.OrganizationMemberAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.lanvatra.beikezhuan.utils.RecycleViewDivider;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import unnamed.OrganizationMemberModel;
import unnamed.OrganizationMemberPresenter;
import unnamed.OrganizationMemberPresenterFactory;
import unnamed.OrganizationMemberView;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import unnamed.FragmentPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class OrganizationMemberFragment extends BaseRecycleFragment<OrganizationMemberPresenter, OrganizationMemberModel>
        implements OrganizationMemberView {
    public ImageView backTopView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    public OrganizationMemberAdapter adapter;
    /**
     * Read from the "type" argument in initViews. It stays null when no arguments were set and is
     * passed to the presenter as it is.
     */
    public String type;
    /**
     * Given through setPagerAdapter; while it is null, refresh results leave the tab titles alone.
     */
    public MyFragmentPagerAdapter pagerAdapter;

    /**
     * Callers put the list kind under "type", and initViews reads it back from the arguments.
     */
    public static OrganizationMemberFragment newInstance(Bundle bundle) {
        OrganizationMemberFragment fragment = new OrganizationMemberFragment();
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
            type = bundle.getString("type");
        }
        backTopView = view.findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        abnormalContainer = view.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = view.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, 1, Color.parseColor("#ECECEC")));
        refreshLayout = view.findViewById(R.id.srf_news);
        // This vertical manager replaces the one set a few lines up. It is the one the scroll
        // listener later casts to LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new OrganizationMemberAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE});
        refreshLayout.setDragRate(0.8f);//显示下拉高度/Header标准高度
        refreshLayout.setHeaderHeight(38.0f);//刷新头的高度
        refreshLayout.setFooterHeight(38.0f);//加载更多高度
        // Load-more starts off and is switched on only through setLoadMoreEnabled.
        refreshLayout.setEnableLoadMore(false);//是否启用自动加载更多功能
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);//内容不满一页时是否可以上拉加载更多
        // The cast needs the layout's refresh header to be a BezierCircleHeader, otherwise it
        // throws ClassCastException.
        BezierCircleHeader circleHeader = (BezierCircleHeader) refreshLayout.getRefreshHeader();
        circleHeader.setPrimaryColors(Color.WHITE, activity.getResources().getColor(R.color.colorPrimary));//设置刷新头背景以及刷新控件的颜色
        RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        if (refreshFooter != null)
            refreshFooter.setPrimaryColors(activity.getResources().getColor(R.color.colorPrimary),Color.WHITE);//设置加载更多背景以及刷新控件的颜色
        // Both listeners pass the current type to the presenter, whose replies arrive in showData
        // or one of the show methods.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refresh(type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore(type);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The button changes only when a scroll comes to rest or a drag starts; the
                // settling state is ignored.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                //停止滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With row 6 as the first visible row when scrolling stops, the button is
                    // hidden; with row 7 or any later row, it is shown.
                    if (firstVisiblePosition < 7) {//当第一个可见的position<7时
                        backTopView.setVisibility(View.GONE);//隐藏“返回顶部”按钮
                    } else {
                        backTopView.setVisibility(View.VISIBLE);//展示“返回顶部”按钮
                    }
                    //用于拖拽滑动
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Hidden as soon as a drag begins, so it can reappear only after the list
                    // comes to rest.
                    backTopView.setVisibility(View.GONE);//隐藏“返回顶部”按钮

                }
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // loaded comes from the base fragment; once it is set, showing the page again keeps the
        // current list instead of reloading.
        if (loaded) {
            return;
        }
        // autoRefresh plays the header animation and fires the refresh listener, so the first load
        // takes the same path as a pull-down.
        refreshLayout.autoRefresh();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // The only place in this class that turns load-more on after initViews turned it off.
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void clearAbnormalViews() {
        // Only visible containers are cleared. The full-page container becomes INVISIBLE and keeps
        // its space, while the load-more container becomes GONE and takes no room.
        if (abnormalContainer != null && abnormalContainer.getVisibility() == View.VISIBLE) {
            abnormalContainer.removeAllViews();
            abnormalContainer.setVisibility(View.INVISIBLE);
        }
        if (loadMoreAbnormalContainer != null && loadMoreAbnormalContainer.getVisibility() == View.VISIBLE) {
            loadMoreAbnormalContainer.removeAllViews();
            loadMoreAbnormalContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载更多错误
     */
    @Override
    public void showLoadMoreError() {
        // The view is added without removing earlier children, so clearAbnormalViews has to run
        // between calls, since adding a view that still has a parent throws IllegalStateException.
        // finishLoadMore(false) ends the footer as failed.
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * 显示空的视图，无数据展示
     */
    @Override
    public void showEmptyView() {
        // The list is hidden but its rows stay in the adapter until clearMembers runs. The
        // back-to-top button is hidden as well.
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        backTopView.setVisibility(View.GONE);
    }

    /**
     * 网络请求错误
     */
    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        // Ends the header as failed, whereas showEmptyView ends it normally.
        refreshLayout.finishRefresh(false);
        backTopView.setVisibility(View.GONE);
    }

    /**
     * 显示没有更多数据提示
     */
    @Override
    public void showNoMoreData() {
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // The footer goes into its no-more-data state instead of a plain finish.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void clearMembers() {
        adapter.clearMembers();
    }

    public void setPagerAdapter(MyFragmentPagerAdapter pagerAdapter) {
        // Must be set before a refresh result arrives for the tab titles to change.
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void showData(List<TeamListBean.ListBean.DataBean> data,boolean refresh, String firstNumber, String secondNumber) {
        // refresh is false for a load-more. New rows are always added on top
        // of what the adapter holds, so a refresh depends on clearMembers having run first.
        if (refresh) {//为true是刷新
            refreshLayout.finishRefresh();
            // Titles change only on a refresh with a non-empty firstNumber. secondNumber is used as
            // given. The string array must hold at least two entries. With "12" and "3", the titles
            // become tabTitles[0] + "(12人)" and tabTitles[1] + "(3人)".
            if (pagerAdapter != null && !TextUtils.isEmpty(firstNumber)) {
                String[] tabTitles = getResources().getStringArray(R.array.tiemmember_tab);
                pagerAdapter.setPageTitle(0, tabTitles[0] + "(" + firstNumber + "人)");
                pagerAdapter.setPageTitle(1, tabTitles[1] + "(" + secondNumber + "人)");
            }
        } else {
            // A load-more only closes the footer; the tab titles keep the values from the last
            // refresh.
            refreshLayout.finishLoadMore();
        }
        // Made visible again after showEmptyView or showNetworkError hid it.
        recyclerView.setVisibility(View.VISIBLE);
        adapter.addMembers(data);
        // The whole list is redrawn after the append, however few rows came in.
        adapter.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public FragmentPresenter createPresenter() {
        return OrganizationMemberPresenterFactory.create();
    }

    @Override
    public void onRetry(View view) {
        // A retry repeats the first-load path, so the header shows and presenter.refresh runs
        // again with the same type.
        refreshLayout.autoRefresh();
    }
}
