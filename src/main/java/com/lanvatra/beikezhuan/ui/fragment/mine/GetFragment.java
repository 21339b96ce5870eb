/*
 * Shows one tab of invited users, chosen by the int "state" argument, in a pull-to-refresh list.
 * initViews reads state, builds the RecyclerView and SmartRefreshLayout, and sends refresh and
 * load-more to the presenter with that state; each refresh also calls loadData on the host
 * InviteDetailActivity. The first load starts in onLazyInitView unless the base reports loaded.
 * The presenter then drives the view through showData, clearData, showEmpty, showNetworkError,
 * showLoadMoreError, showNoMoreData and hideAbnormalViews, which place shared state views into two
 * FrameLayouts.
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

public class GetFragment extends BaseRecycleFragment<InviteUserPresenter, InviteUserModel> implements InviteUserView {

    /**
     * The bundle must not be null, because initViews calls getArguments().getInt without a check;
     * a bundle without the "state" key gives 0.
     */
    public static GetFragment newInstance(Bundle bundle) {
        GetFragment fragment = new GetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;

    public InviteUserListAdapter adapter;
    /**
     * The tab selector from the arguments, passed unchanged to every presenter call.
     */
    public int state;

    /**
     * Left empty; the first load runs from onLazyInitView.
     */
    @Override
    public void loadData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page_share_earn;
    }



    @Override
    public void onRetry(View emptyView) {
        // Retrying runs the same refresh path as a pull-down, including the activity reload.
        refreshLayout.autoRefresh();
    }



    @Override
    public void showLoadMoreError() {
        // Adds the shared load-more error view below the list at wrap height; hideAbnormalViews
        // removes it again.
        loadMoreAbnormalContainer.addView(loadMoreErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }


    /**
     * 无数据
     */

    @Override
    public void showEmpty() {
        // INVISIBLE keeps the list's space while the shared empty view fills abnormalContainer.
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(emptyView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
    }

    /**
     * 网络错误
     */
    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        // Passing false ends the header animation as a failed refresh.
        refreshLayout.finishRefresh(false);
    }



    /**
     * 没有更多数据了
     */

    @Override
    public void showNoMoreData() {
        // The footer then stops firing load-more until the no-more-data flag is reset.
        loadMoreAbnormalContainer.addView(noMoreDataView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // loaded comes from the base; when it is already set, the automatic first refresh is
        // skipped.
        if (loaded) return;
        refreshLayout.autoRefresh();
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        state=getArguments().getInt("state");
        abnormalContainer = view.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = view.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = view.findViewById(R.id.recycleview);
        // This manager is replaced by the vertical one set below before the adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        refreshLayout = view.findViewById(R.id.srf_news);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        // The list does not pass its scrolls to a nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new InviteUserListAdapter(activity);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38.0f);
        refreshLayout.setFooterHeight(38.0f);
        // The refresh color becomes the header background and colorPrimary the accent.
        refreshLayout.setPrimaryColors(new int[]{getResources().getColor(R.color.refresh), activity.getResources().getColor(R.color.colorPrimary)});
        // Load-more starts disabled; only setLoadMoreEnabled turns it on.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                //请求刷新数据
                presenter.refresh(state);
                // Each refresh of this tab also makes the host activity reload, through
                // notifyActivity.
                requestRefresh(GetFragment.this);
            }

        });



        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                //请求加载数据
                presenter.loadMore(state);
            }
        });

    }

    public static void requestRefresh(GetFragment instance) {
        instance.notifyActivity();
    }

    public final void notifyActivity() {
        // The cast requires the host to be an InviteDetailActivity, otherwise it throws
        // ClassCastException; a null activity, once the fragment is detached, is skipped.
        InviteDetailActivity activity= (InviteDetailActivity) getActivity();
        if (activity!=null){
            activity.loadData();
        }
    }

    public static int getState(GetFragment instance) {
        return instance.state;
    }

    /**
     * The list is shown first, then the matching animation ends; data is added to the rows already
     * there, so a refresh relies on clearData being called first.
     */
    @Override
    public void showData(List<InviteUserBean.ListBean.DataBean> data, boolean isRefresh){
        recyclerView.setVisibility(View.VISIBLE);
        if(isRefresh){
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadMore();
        }
        adapter.addItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        // No notify is issued here; the next showData redraws the list.
        adapter.clearItems();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }


    @Override
    public void hideAbnormalViews() {
        // Each container is cleared only when visible; the load-more one becomes GONE so it takes
        // no space.
        if(abnormalContainer != null && abnormalContainer.getVisibility() == View.VISIBLE){
            abnormalContainer.removeAllViews();
            abnormalContainer.setVisibility(View.INVISIBLE);
        }
        if (loadMoreAbnormalContainer!=null&&loadMoreAbnormalContainer.getVisibility()==View.VISIBLE){
            loadMoreAbnormalContainer.removeAllViews();
            loadMoreAbnormalContainer.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return InviteUserPresenterFactory.newInstance();
    }

}
