/*
 * Shows a team-member list of the kind named by a "type" string argument, with pull-to-refresh,
 * load-more and a back-to-top button. onLazyInitView calls autoRefresh, which fires the refresh
 * listener that asks the presenter for the first page of that type. The callbacks then either pass
 * rows and team totals to MyMemberAdapter or show error, empty or end-of-list views, and each one
 * ends the running animation. A scroll listener shows the back-to-top button only when the list
 * rests far enough down, and clicking the button scrolls back to the first row.
 */
package com.lanvatra.beikezhuan.ui.fragment.organization;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.MyMemberBean;
import com.lanvatra.beikezhuan.ui.adapter.MyMemberAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.lanvatra.beikezhuan.utils.RecycleViewDivider;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.MyMemberPresenterFactory;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import unnamed.FragmentPresenter;
import unnamed.MyMemberView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.MyMemberModel;
import unnamed.MyMemberPresenter;

public class MyMemberFragment extends BaseRecycleFragment<MyMemberPresenter, MyMemberModel> implements MyMemberView {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public MyMemberAdapter adapter;

    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    public RelativeLayout rootLayout;
    /**
     * Passed unchanged to every presenter request; it stays null when the fragment has no
     * arguments.
     */
    public String type;

    /**
     * Android recreates fragments through a public no-argument constructor, so state must travel
     * in the arguments bundle set by newInstance rather than in constructor parameters.
     */
    public MyMemberFragment() {

    }

    public ImageView backTopView;

    public static MyMemberFragment newInstance(Bundle bundle) {
        MyMemberFragment fragment = new MyMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        // The layout must also contain iv_back_top and rl_root, besides the list, refresh and
        // container ids.
        return R.layout.fragment_team_member;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initViews(View root, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments are optional here, unlike the fragments in the mine package.
        if (bundle != null) {
            type = bundle.getString("type");
        }
        backTopView = root.findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a click that arrives before the list field is assigned a
                // few lines below.
                if (getRecyclerView(MyMemberFragment.this) != null) {
                    getRecyclerView(MyMemberFragment.this).smoothScrollToPosition(0);
                }
            }
        });
        abnormalContainer = root.findViewById(R.id.fl_abnormal_container);
        rootLayout = root.findViewById(R.id.rl_root);
        loadMoreAbnormalContainer = root.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = root.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Adds a RecycleViewDivider between rows, drawn in #ECECEC.
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, 1, Color.parseColor("#ECECEC")));
        refreshLayout = root.findViewById(R.id.srf_news);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter gets this fragment as its constructor argument.
        adapter = new MyMemberAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE});
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        refreshLayout.setEnableLoadMore(false);
        // Lets load-more fire even when the rows do not fill the screen, once setLoadMoreEnabled
        // has turned it on.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        // This cast requires the layout's refresh header to be a BezierCircleHeader, while the
        // footer is null-checked because it may be absent.
        BezierCircleHeader bezierCircleHeader = (BezierCircleHeader) refreshLayout.getRefreshHeader();
        bezierCircleHeader.setPrimaryColors(Color.WHITE, activity.getResources().getColor(R.color.colorPrimary));
        RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        if (refreshFooter != null) {
            refreshFooter.setPrimaryColors(activity.getResources().getColor(R.color.colorPrimary), Color.WHITE);
        }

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
        // show the back-to-top button only when idle and scrolled past the first items
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // The cast holds because initViews installs a LinearLayoutManager.
                // findFirstVisibleItemPosition returns -1 for an empty list, and -1 is below 7, so
                // the button stays hidden.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // For example, resting on row 6 hides the button and resting on row 7 shows
                    // it. Starting a drag hides it, and the settling state of a fling leaves it as
                    // it is.
                    if (firstVisible < 7) {
                        getBackTopView(MyMemberFragment.this).setVisibility(View.GONE);
                    } else {
                        getBackTopView(MyMemberFragment.this).setVisibility(View.VISIBLE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    getBackTopView(MyMemberFragment.this).setVisibility(View.GONE);
                }
            }
        });
    }

    public static RecyclerView getRecyclerView(MyMemberFragment fragment) {
        return fragment.recyclerView;
    }

    public static String getType(MyMemberFragment fragment) {
        return fragment.type;
    }

    public static ImageView getBackTopView(MyMemberFragment fragment) {
        return fragment.backTopView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // autoRefresh starts the first page by firing onRefresh, and it is skipped when the
        // inherited loaded flag is set.
        if (loaded) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void showNoMoreData() {
        // Shows the end-of-list view at its own height and tells the footer that nothing more will
        // load.
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showNetworkError() {
        // Unlike the other list fragments, both full-page states also hide the back-to-top button,
        // since there is no list left to return to.
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh(false);
        backTopView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        // Each empty state inflates a new view, using rootLayout only to build layout params;
        // because attachToRoot is false, addView on the next line is where the view gets its
        // parent.
        emptyView = getLayoutInflater().inflate(R.layout.view_empty_new, rootLayout, false);
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        backTopView.setVisibility(View.GONE);
    }


    @Override
    public void showLoadMoreError() {
        // The load-more error view sits below the rows, and finishLoadMore(false) reports the
        // footer load as failed.
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void hideAbnormalViews() {
        // Removes everything the show methods added, so shared views can be attached again on a
        // later call. The main container goes INVISIBLE and the load-more one goes GONE, and the
        // null checks allow a call before initViews.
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
        // Clears the adapter through clearMembers; showData is where notifyDataSetChanged runs.
        adapter.clearMembers();

    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return MyMemberPresenterFactory.newInstance();
    }

    @Override
    public void onRetry(View v) {
        // A retry fires the same refresh listener as a pull, with the current type.
        refreshLayout.autoRefresh();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        // Until this is called with true, the load-more footer stays disabled as set in initViews.
        refreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void showData(List<MyMemberBean.ListBean.DataBean> list, boolean refresh, String totalTeamValid, int totalMembers) {
        // The refresh flag selects which animation to end, and it is also passed to updateData
        // together with both totals, so the adapter receives the request kind along with the rows.
        if (refresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.updateData(list, refresh, totalTeamValid, totalMembers);
        // Redraws every row after updateData.
        adapter.notifyDataSetChanged();

    }
}
