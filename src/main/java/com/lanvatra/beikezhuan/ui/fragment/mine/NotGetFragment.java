/*
 * Shows a pull-to-refresh list of invited users, filtered by an int state taken from the
 * fragment's arguments. The first load starts when onLazyInitView calls autoRefresh on the
 * SmartRefreshLayout. That fires the refresh listener, which asks the presenter for the first page
 * with that state and also makes the hosting InviteDetailActivity reload its own data. The view
 * callbacks below either fill the adapter or swap in error, empty or end-of-list views, and each
 * one ends the refresh or load-more animation that the request started. Load-more stays off until
 * setLoadMoreEnabled switches it on.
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
import com.lanvatra.beikezhuan.presenter.bean.InviteUserBean;
import com.lanvatra.beikezhuan.ui.activity.InviteDetailActivity;
import com.lanvatra.beikezhuan.ui.adapter.InviteUserListAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import unnamed.InviteUserPresenterFactory;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.InviteUserModel;
import unnamed.InviteUserView;
import unnamed.InviteUserPresenter;
import unnamed.FragmentPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class NotGetFragment extends BaseRecycleFragment<InviteUserPresenter, InviteUserModel> implements InviteUserView {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public InviteUserListAdapter adapter;

    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;

    /**
     * Filter value passed to every presenter.refresh and presenter.loadMore call. It is read from
     * the "state" argument in initViews and is 0 when that key is absent, because Bundle.getInt
     * defaults to 0.
     */
    public int state;

    @Override
    public int getLayoutId() {
        // The layout must contain the four ids looked up in initViews, since each found view is
        // used right away without a null check.
        return R.layout.fragment_home_page_share_earn;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // autoRefresh both plays the header animation and fires the onRefresh listener set in
        // initViews, so it is the single entry point for the first load; a set inherited loaded
        // flag skips it.
        if (loaded) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void initViews(View root, @Nullable Bundle savedInstanceState) {
        // Requires the arguments set by newInstance, because the bundle is read without a null
        // check.
        Bundle bundle = getArguments();
        state = bundle.getInt("state");
        abnormalContainer = root.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = root.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = root.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = root.findViewById(R.id.srf_news);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Touches are not split across rows, and nested scrolling is off so the list does not hand
        // scroll deltas to a scrolling parent.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new InviteUserListAdapter(activity);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        refreshLayout.setPrimaryColors(new int[]{getResources().getColor(R.color.refresh), activity.getResources().getColor(R.color.colorPrimary)});
        // Load-more starts disabled, so the footer cannot be pulled until setLoadMoreEnabled(true)
        // is called.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull requests the first page for this state and, through reload, asks the
                // parent activity to reload as well; a retry goes through the same path.
                presenter.refresh(getState(NotGetFragment.this));
                reload(NotGetFragment.this);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore(getState(NotGetFragment.this));
            }
        });

    }

    public static int getState(NotGetFragment fragment){
        return fragment.state;
    }

    public static void reload(NotGetFragment fragment) {
        fragment.refreshParent();
    }

    /**
     * 刷新父页面
     */
    public final void refreshParent() {
        // The cast requires the host to be an InviteDetailActivity, and the null check covers a
        // detached fragment, for which getActivity returns null.
        InviteDetailActivity parentActivity = (InviteDetailActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.loadData();
        }
    }

    @Override
    public void showNetworkError() {
        // The list is made INVISIBLE so it keeps its space while the inherited error view fills
        // the container; finishRefresh(false) ends the header animation as a failed refresh.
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
        // The end-of-list view only wraps its height, and finishLoadMoreWithNoMoreData puts the
        // footer into its no-more-data state.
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
        // Views added by the show methods are removed here, which lets the same inherited view be
        // added again on the next error. The main container goes INVISIBLE and keeps its space,
        // while the load-more one goes GONE and collapses. The null checks let this run before
        // initViews.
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
        return InviteUserPresenterFactory.newInstance();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }


    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The bundle given here must carry the "state" int that initViews reads.
     */
    public static NotGetFragment newInstance(Bundle bundle) {
        NotGetFragment fragment = new NotGetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showData(List<InviteUserBean.ListBean.DataBean> list, boolean isRefresh) {
        // Makes the list visible again in case an earlier error or empty result hid it; isRefresh
        // chooses which animation to end, true after a pull and false after a footer load.
        recyclerView.setVisibility(View.VISIBLE);
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        adapter.addItems(list);
        // Redraws every row, not only the ones just added.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onRetry(View v) {
        // Retry goes through autoRefresh, so it runs the same listener as a manual pull, including
        // the parent reload.
        refreshLayout.autoRefresh();
    }
}
