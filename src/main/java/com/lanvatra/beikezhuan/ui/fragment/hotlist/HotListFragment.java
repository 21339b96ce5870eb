/*
 * Shows one category of hot-list items, chosen by the "type" argument, in a RecyclerView inside a
 * pull-to-refresh layout, and serves as the view for the presenter that createPresenter returns.
 * onLazyInitView triggers the first refresh. Pull-down and load-more gestures call
 * presenter.refreshList and presenter.loadMoreList with the type. The presenter answers through
 * showData, showNoNetwork, showErrorView, showNoMoreData, showLoadMoreError and
 * setLoadMoreEnabled. Error states add views inherited from the base class into two overlay
 * containers, which hideAbnormalViews empties again. After a refresh that returns items, a tip bar
 * is shown and then collapsed by a timed height animation.
 */
package com.lanvatra.beikezhuan.ui.fragment.hotlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.HotListBean;
import com.lanvatra.beikezhuan.ui.adapter.HotListAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractHotListPresenter;
import unnamed.FragmentPresenter;
import unnamed.HotListModel;
import unnamed.HotListPresenter;
import unnamed.HotListView;
import unnamed.ToastUtils;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HotListFragment extends BaseRecycleFragment<AbstractHotListPresenter, HotListModel> implements HotListView {

    public RecyclerView recyclerView;
    public HotListAdapter adapter;
    /**
     * Read from the arguments in onCreate and passed unchanged to every presenter refresh and
     * load-more call.
     */
    public String type;
    public TextView topTipView;
    public SmartRefreshLayout refreshLayout;
    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    /**
     * Created in initViews, started from showData after a non-empty refresh, and cancelled in
     * onDestroy.
     */
    public ValueAnimator topTipAnimator;

    /**
     * The args Bundle must contain a "type" string, because onCreate reads it without a null check
     * on getArguments().
     */
    public static HotListFragment newInstance(Bundle args) {

        HotListFragment fragment = new HotListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showNoMoreData() {
        // A View can have only one parent, so this container is expected to be emptied through
        // hideAbnormalViews before another view is added to it.
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // Puts the footer into its no-more-data state so further load-more gestures stop
        // requesting pages.
        refreshLayout.finishLoadMoreWithNoMoreData();
        ToastUtils.showShortToast("没有更多数据了");
    }

    @Override
    public void showErrorView() {
        // INVISIBLE rather than GONE keeps the list's layout space while the overlay covers it.
        recyclerView.setVisibility(View.INVISIBLE);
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
        // Each container is cleared only when it is visible, so repeated calls do nothing. The
        // main overlay becomes INVISIBLE, while the load-more one becomes GONE so it takes no
        // space under the list.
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
    public void showLoadMoreError() {
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // finishLoadMore(false) ends the footer animation and marks the load as failed.
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a running animator also hides the tip through the cancel listener; the
        // explicit GONE below covers an animator that never ran. topTipView is assumed set by
        // initViews.
        if (topTipAnimator != null) {
            topTipAnimator.cancel();
        }
        topTipView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        topTipView = view.findViewById(R.id.tv_toptip);
        abnormalContainer = view.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = view.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = view.findViewById(R.id.recycleview);
        // This manager is replaced by the WrapContentLinearLayoutManager a few lines below.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = view.findViewById(R.id.srf_news);
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // Stops touches from being split between two child views at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new HotListAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        //初始化refreshLayout
        refreshLayout.setEnableRefresh(true);
        // Drag rate 0.8 makes the content move a little less than the finger; header and footer
        // heights are 38.
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        refreshLayout.setPrimaryColors(new int[] { getResources().getColor(R.color.refresh),
                activity.getResources().getColor(R.color.colorPrimary) });
        // Load-more stays off until the presenter calls setLoadMoreEnabled(true).
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refreshList(type);
            }
        });

        // 加载更多的时候
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMoreList(type);
            }
        });
        // 初始化topTip
        topTipAnimator = ValueAnimator.ofInt(topTipView.getLayoutParams().height, 0);
        topTipAnimator.setDuration(2000);
        topTipAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float interpolatedTime) {
                // Holds the output at 0 for the first 90% of the time, then rises linearly to 1.
                // At 0.95 the result is (0.95 - 0.9) * 10 = 0.5. With 2000 ms, the tip stays full
                // height for 1800 ms and collapses in the last 200 ms.
                float a = 0.9f;
                if (interpolatedTime <= a) {
                    return 0;
                } else {
                    return (interpolatedTime - a) * 10.0f;
                }
            }
        });

        topTipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Only a cancel hides the tip. After a normal end it stays VISIBLE, but at height
                // 0.
                topTipView.setVisibility(View.GONE);
            }
        });
        topTipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Writes each animated value into the layout params; requestLayout is needed
                // because changing the params alone does not re-measure the view.
                topTipView.getLayoutParams().height = value;
                topTipView.requestLayout();
            }
        });
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return HotListPresenter.newInstance();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A fresh start always refreshes. On a restore, it refreshes only when no list is found
        // under "data".
        if (savedInstanceState == null) {
            refreshLayout.autoRefresh();
        } else {
            ArrayList<HotListBean.ListBean.DataBean> restoreList = savedInstanceState.getParcelableArrayList("data");
            if (restoreList == null) {
                refreshLayout.autoRefresh();
            }

        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hot_list;
    }

    @Override
    public void showNoNetwork() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        // finishRefresh(false) ends the header animation and marks the refresh as failed.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onRetry(View view) {
        // The retry action on the error views starts the same refresh as a pull-down.
        refreshLayout.autoRefresh();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void showData(List<HotListBean.ListBean.DataBean> data, boolean newData) {
        recyclerView.setVisibility(View.VISIBLE);
        // newData true means a refresh result: it ends the header and shows the tip only if items
        // came back. false means a page for load-more, which ends the footer.
        if (newData) {
            refreshLayout.finishRefresh();
            if (!data.isEmpty()) {
                topTipView.setText("已为您更新最新的文章，快快转发吧~");
                topTipView.setVisibility(View.VISIBLE);
                topTipAnimator.start();
            }
        } else {
            refreshLayout.finishLoadMore();
        }
        // The adapter receives the newData flag with the items, and notifyDataSetChanged then
        // redraws every row.
        adapter.updateItems(data, newData);
        adapter.notifyDataSetChanged();
    }

    /**
     * A layout manager that catches IndexOutOfBoundsException thrown during child layout, so that
     * layout pass is dropped instead of crashing the app.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

}
