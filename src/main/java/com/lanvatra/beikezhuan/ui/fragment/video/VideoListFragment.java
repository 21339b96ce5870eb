/*
 * Shows one channel's video list in a RecyclerView with pull-to-refresh and load-more, driven by a
 * presenter that answers through the ArticleView callbacks below. The channel id comes from the
 * fragment arguments and goes with every refresh and load-more request. When state is saved, the
 * current items are stored as JSON in shared preferences under a per-channel key, and the
 * presenter's two page counters go into the bundle. onViewCreated reads both back, and
 * onLazyInitView auto-refreshes unless the bundle says data was kept. After a refresh that brings
 * items, a tip bar is shown and then collapsed by an animator built in initViews.
 */
package com.lanvatra.beikezhuan.ui.fragment.video;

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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.ArticleListBean;
import com.lanvatra.beikezhuan.ui.adapter.VideoListAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.HomePageFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleApi;
import unnamed.ArticleListPresenter;
import unnamed.ArticleView;
import unnamed.BaseArticleListPresenter;
import unnamed.FragmentPresenter;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class VideoListFragment extends BaseRecycleFragment<BaseArticleListPresenter, ArticleApi> implements ArticleView {

    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public VideoListAdapter adapter;
    /**
     * Channel id kept as a string; onCreate builds it from the integer argument.
     */
    public String tagId;
    public TextView topTipView;
    /**
     * Collapses topTipView's height. It is created once in initViews with fixed start and end
     * values, so each start() plays from the height the view had then down to 0.
     */
    public ValueAnimator topTipAnimator;

    public VideoListFragment() {
    }

    /**
     * Callers put the channel id under the int key "tagId"; onCreate reads it back from these
     * arguments.
     */
    public static VideoListFragment newInstance(Bundle bundle) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    public void loadData() {
    }

    public void setScolledListener(HomePageFragment.ChannelChangeListener changeListener) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which newInstance ensures; a missing "tagId" key reads
        // as 0, giving the id "0".
        int tag = getArguments().getInt("tagId");
        tagId = tag + "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling fires onAnimationCancel, which also hides the tip; the null checks cover a
        // fragment destroyed before initViews assigned these fields.
        if (topTipAnimator != null) {
            topTipAnimator.cancel();
        }
        if (topTipView != null) {
            topTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needs the adapter from initViews. Only a non-empty list is saved, and the bundle carries
        // just the page counters and the haveData flag. The JSON itself goes to preferences under
        // "data_list_video" plus the channel id, e.g. channel 5 gives "data_list_video5".
        List<ArticleListBean.ListBean> items = adapter.getItems();
        if (items != null && !items.isEmpty()) {
            Gson gson = new Gson();
            String toJson = gson.toJson(items);
            SpUtils.putString(activity, "data_list_video" + tagId, toJson, "sp_datalist_sp");
            outState.putInt("currentUpPage", presenter.newestPage);
            outState.putInt("currentDownPage", presenter.hotPage);
            outState.putBoolean("haveData", true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoring needs a saved bundle; the list comes from the preferences key written by
        // onSaveInstanceState. recyclerView and adapter must already be assigned by initViews
        // here.
        if (savedInstanceState != null) {
            String data = SpUtils.getString(activity, "data_list_video" + tagId, "sp_datalist_sp");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ListBean objects rather than generic maps.
                Type type = new TypeToken<List<ArticleListBean.ListBean>>() {
                }.getType();
                List<ArticleListBean.ListBean> userData = gson.fromJson(data, type);
                if (userData != null && !userData.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.clear();
                    adapter.addItems(userData, true);
                    adapter.notifyDataSetChanged();
                    // Load-more starts disabled in initViews, so restored content has to turn it
                    // back on.
                    refreshLayout.setEnableLoadMore(true);
                    int currentUpPage = savedInstanceState.getInt("currentUpPage");
                    int currentDownPage = savedInstanceState.getInt("currentDownPage");
                    // A missing counter reads as 0 and is raised to 1. For example, a bundle saved
                    // with no counters restores newestPage and hotPage as 1.
                    if (currentUpPage == 0) {
                        currentUpPage += 1;
                    }
                    if (currentDownPage == 0) {
                        currentDownPage += 1;
                    }
                    presenter.newestPage = currentUpPage;
                    presenter.hotPage = currentDownPage;
                }
            }
        }

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // A brand-new fragment always auto-refreshes. A recreated one does so only when haveData
        // is absent, which means the list was empty when state was saved.
        if (savedInstanceState == null) {
            refreshLayout.autoRefresh();
        } else {
            boolean haveData = savedInstanceState.getBoolean("haveData");
            if (!haveData) {
                refreshLayout.autoRefresh();
            }

        }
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
    public void showEmpty() {
        // Each abnormal state adds its view into a container, and hideAbnormalViews removes those
        // children again. A view cannot be added while it still has a parent, so hideAbnormalViews
        // has to run before the same state view is shown again.
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
    }

    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        // finishRefresh(false) ends the refresh as failed, whereas showEmpty ends it as
        // successful.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showNoMoreData() {
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // Puts the footer into its no-more-data state, so it stops offering further loads.
        refreshLayout.finishLoadMoreWithNoMoreData();
        ToastUtils.showShortToast("没有更多数据了");
    }

    @Override
    public void showLoadMoreError() {
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void clearData() {
        adapter.clear();
    }

    @Override
    public void hideAbnormalViews() {
        // Only a visible container is cleared. The list's container becomes INVISIBLE and keeps
        // its space, while the load-more one becomes GONE.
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
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void onRetry(View view) {
        // Retry goes through the pull-to-refresh path, so onRefresh calls presenter.refresh just
        // as for a user pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        topTipView = rootView.findViewById(R.id.tv_toptip);
        abnormalContainer = rootView.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = rootView.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = rootView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = rootView.findViewById(R.id.srf_news);
        // The list lays out through this manager, which swallows index errors raised during
        // layout.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new VideoListAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        refreshLayout.setPrimaryColors(new int[]{getResources().getColor(R.color.refresh), activity.getResources().getColor(R.color.colorPrimary)});
        // Load-more stays off until data arrives. It is turned on through setLoadMoreEnabled or by
        // restored state in onViewCreated.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both requests carry the channel id and the same constant second argument. The
                // page counters kept across recreation are presenter.newestPage and
                // presenter.hotPage.
                presenter.refresh(tagId, "2");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore(tagId, "2");
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image requests are paused while the list is dragged or flinging and resumed once
                // it is idle, so requests queued during the scroll run when it stops.
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });
        // The start value is the tip's layout height at this moment and the end value is 0; both
        // stay fixed for every later start().
        topTipAnimator = ValueAnimator.ofInt(topTipView.getLayoutParams().height, 0);
        topTipAnimator.setDuration(2000);
        // Keeps the tip at full height for the first 90% of the duration, then collapses it
        topTipAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float v) {
                // Worked values: at v = 0.5 the output is 0 and the tip stays full height; at v =
                // 0.95 it is 0.5, half height; at v = 1 it is 1, height 0. The collapse therefore
                // takes the last 200 ms of the 2000.
                if (v <= 0.9f) {
                    return 0;
                } else {
                    return (v - 0.9f) * 10;
                }
            }
        });
        topTipAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                // A cancelled animation hides the tip outright, since its height may have stopped
                // part-way.
                topTipView.setVisibility(View.GONE);
            }
        });
        topTipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Writing the height into the layout params takes effect only once requestLayout
                // runs.
                topTipView.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                topTipView.requestLayout();
            }
        });
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return ArticleListPresenter.create();
    }

    /**
     * Layout manager for the video list, set up in initViews.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        // Ignores index errors thrown by RecyclerView when the data changes during layout
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    public void showArticles(int page, List<ArticleListBean.ListBean> data, List<ArticleListBean.ListBean> upData, boolean isRefresh) {
        // On refresh the tip appears only when the fresh page is non-empty, and upData goes ahead
        // of data. For example, 2 upData items plus 10 data items reach the adapter as 12, with
        // the upData pair first.
        recyclerView.setVisibility(View.VISIBLE);
        if (isRefresh) {
            refreshLayout.finishRefresh();
            if (!data.isEmpty()) {
                topTipView.setText("已为您更新最新的视频，快快转发吧~");
                topTipView.setVisibility(View.VISIBLE);
                topTipAnimator.start();
            }
            List<ArticleListBean.ListBean> datas = new ArrayList<>();
            if (upData != null && !upData.isEmpty()) {
                datas.addAll(upData);
            }

            datas.addAll(data);
            adapter.addItems(datas, isRefresh);
        } else {
            refreshLayout.finishLoadMore();
            // Load-more hands over data alone with isRefresh false. The whole list is then redrawn
            // by notifyDataSetChanged rather than by a ranged insert.
            adapter.addItems(data, isRefresh);
        }
        adapter.notifyDataSetChanged();
    }
}
