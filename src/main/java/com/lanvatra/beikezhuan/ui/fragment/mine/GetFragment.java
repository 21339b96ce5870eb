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
import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.InviteUserModel;
import unnamed.InviteUserView;
import unnamed.InviteUserPresenter;
import unnamed.FragmentPresenter;
import unnamed.RefreshLayout;

/**
 * Lists invited users filtered by the int "state" argument. Every pull-to-refresh also asks the
 * host InviteDetailActivity to reload.
 */
public class GetFragment extends BaseRecycleFragment<InviteUserPresenter, InviteUserModel> implements InviteUserView {

    /**
     * The bundle must not be null, because initViews reads it without a check. A missing "state"
     * key gives 0.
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
    public int state;

    @Override
    public void loadData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page_share_earn;
    }



    @Override
    public void onRetry(View emptyView) {
        refreshLayout.a();
    }



    @Override
    public void showLoadMoreError() {
        // loadMoreErrorView, emptyView, networkErrorView and noMoreDataView are single shared
        // instances. A view that already has a parent cannot be added again, so hideAbnormal must
        // have removed it first.
        loadMoreAbnormalContainer.addView(loadMoreErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.e(false);
    }


    /**
     * 无数据
     */

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(emptyView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.d();
    }

    /**
     * 网络错误
     */
    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.f(false);
    }



    /**
     * 没有更多数据了
     */

    @Override
    public void showNoMoreData() {
        loadMoreAbnormalContainer.addView(noMoreDataView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Returns early when `loaded` is set, so the first request is triggered only once by lazy
        // init.
        if (loaded) return;
        refreshLayout.a();
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        state=getArguments().getInt("state");
        abnormalContainer = (FrameLayout) view.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = (FrameLayout) view.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srf_news);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new InviteUserListAdapter(activity);
        recyclerView.setAdapter(adapter);

        refreshLayout.h(true);
        refreshLayout.d(0.8f);
        refreshLayout.f(38.0f);
        refreshLayout.e(38.0f);
        refreshLayout.a(new int[]{getResources().getColor(R.color.refresh), activity.getResources().getColor(R.color.colorPrimary)});
        refreshLayout.i(false);

        refreshLayout.a(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                //请求刷新数据
                presenter.refresh(state);
                // The presenter is asked first, then the host activity reloads its own data.
                requestRefresh(GetFragment.this);
            }

        });



        refreshLayout.a(new OnLoadMoreListener() {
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
        // Hosting this fragment in any other activity throws ClassCastException. A null result
        // means the fragment is detached, and the reload is skipped.
        InviteDetailActivity activity= (InviteDetailActivity) getActivity();
        if (activity!=null){
            activity.loadData();
        }
    }

    public static int getState(GetFragment instance) {
        return instance.state;
    }

    @Override
    public void showItems(List<InviteUserBean.ListBean.DataBean> data, boolean isRefresh){
        recyclerView.setVisibility(View.VISIBLE);
        if(isRefresh){
            refreshLayout.d();
        }else {
            refreshLayout.b();
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        adapter.clearData();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.i(enable);
    }


    @Override
    public void hideAbnormal() {
        // Removing all children here detaches the shared abnormal views so the next show call can
        // add them again. The null checks cover calls made before initViews.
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
