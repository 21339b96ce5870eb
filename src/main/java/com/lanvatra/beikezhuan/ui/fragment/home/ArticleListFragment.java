/*
 * Shows a pull-to-refresh list of articles for one tag and keeps that list across recreation.
 * onCreate reads the tag id. initViews wires the list, the refresh layout and a collapsing top
 * tip, and the pull and load-more gestures ask the presenter for data with that tag. The
 * ArticleView callbacks then fill the adapter or swap in empty, error and no-more-data views.
 * onSaveInstanceState writes the adapter's items as JSON to SpUtils under a tag-specific key and
 * puts page counters in the Bundle. onViewCreated reads both back, and onLazyInitView skips the
 * first auto refresh when the Bundle reports saved data.
 */
package com.lanvatra.beikezhuan.ui.fragment.home;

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
import com.lanvatra.beikezhuan.ui.adapter.ArticleListAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
import com.scwang.smartrefresh.layout.constant.RefreshState;
import unnamed.SpUtils;
import unnamed.ToastUtils;

public class ArticleListFragment extends BaseRecycleFragment<BaseArticleListPresenter, ArticleApi> implements ArticleView {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public ArticleListAdapter adapter;
    /**
     * The "tagId" argument as a decimal string, so 7 becomes "7". It is sent with every refresh
     * and load-more request and appended to the SpUtils key, so each tag keeps its own cached
     * list.
     */
    public String tagId;
    /**
     * Holds the full-area empty or network-error view in place of the list.
     * loadMoreAbnormalContainer holds the smaller load-more error or no-more-data view.
     */
    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    public TextView topTip;
    /**
     * Collapses topTip's height to zero. It is built once in initViews and restarted for each tip
     * message.
     */
    public ValueAnimator topTipAnimator;

    public static ArticleListFragment newInstance(Bundle bundle) {
        ArticleListFragment articlelistfragment = new ArticleListFragment();
        articlelistfragment.setArguments(bundle);
        return articlelistfragment;
    }

    /**
     * Starts a refresh only when the layout is idle (RefreshState.None), so a refresh or load-more
     * already running is not restarted, then jumps to the first row. The null check lets this be
     * called before initViews.
     */
    public void autoRefreshToTop() {
        if ((refreshLayout != null) && (refreshLayout.getState() == RefreshState.None)) {
            refreshLayout.autoRefresh();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Unlike autoRefreshToTop, this checks neither null nor state, so it must run after initViews.
     */
    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_page_share_earn;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void clearData() {
    }

    @Override
    public void initViews(View root, @Nullable Bundle savedInstanceState) {
        topTip = root.findViewById(R.id.tv_toptip);

        abnormalContainer = root.findViewById(R.id.fl_abnormal_container);
        loadMoreAbnormalContainer = root.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = root.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        refreshLayout = root.findViewById(R.id.srf_news);
        // Replaces the manager set just above. This subclass swallows index errors during layout
        // (see the class below).
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Touches are not split across several rows at once, and the list does not take part in
        // nested scrolling with a parent.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ArticleListAdapter(activity,this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38f);
        refreshLayout.setFooterHeight(38f);
        refreshLayout.setPrimaryColors(new int[]{getResources().getColor(R.color.refresh), activity.getResources().getColor(R.color.colorPrimary)});
        // Load-more stays off until setLoadMoreEnabled(true) is called or a saved list is restored
        // in onViewCreated.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull gestures, autoRefresh, autoRefreshToTop and onRetry all end here, so every
                // refresh request goes through presenter.refresh with this tag.
                presenter.refresh(tagId,null);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                presenter.loadMore(tagId,null);
            }
        });

        // Image loading is paused while the list scrolls and resumed once it is idle
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(getActivity()).resumeRequests();
                } else {
                    Glide.with(getActivity()).pauseRequests();
                }
            }
        });

        // Animates from the tip's layout height, as read now, down to 0. The start value is fixed
        // here, so every later start() first snaps the height back to this value before collapsing
        // it again.
        topTipAnimator = ValueAnimator.ofInt(topTip.getLayoutParams().height, 0);
        topTipAnimator.setDuration(2000);
        topTipAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // Holds the full height for the first 90% of the run (1800 of 2000 ms), then
                // collapses linearly over the last 200 ms. An input of 0.95 gives (0.95-0.9)*10 =
                // 0.5, which is half height. An input of 1.0 gives about 1, which is height 0.
                if (input <= 0.9f) {
                    return 0;
                }
                return (input - 0.9f) * 10;
            }
        });

        topTipAnimator.addListener(new AnimatorListenerAdapter() {
            // Only a cancel hides the tip. A normal end leaves it VISIBLE with a height of 0.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                topTip.setVisibility(View.GONE);
            }
        });
        topTipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the animated int straight into the layout params. requestLayout is needed
                // because changing the params alone does not re-measure the view.
                topTip.getLayoutParams().height = (int) animation.getAnimatedValue();
                topTip.requestLayout();
            }
        });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // First creation always refreshes. After recreation, the list refreshes only if
        // onSaveInstanceState did not store haveData, which it stores only for a non-empty adapter
        // list. Otherwise the list restored in onViewCreated is shown.
        if (savedInstanceState == null) {
            refreshLayout.autoRefresh();
        } else {
            if (!savedInstanceState.getBoolean("haveData")) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Override
    @NonNull
    public FragmentPresenter createPresenter() {
        return ArticleListPresenter.create();
    }

    @Override
    public void onRetry(View view) {
        // Retries by way of a pull refresh, which reaches presenter.refresh through the listener
        // set in initViews.
        refreshLayout.autoRefresh();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
    }

    @Override
    public void showEmpty() {
        // INVISIBLE keeps the list's space in the layout while the empty view fills the container.
        recyclerView.setVisibility(View.INVISIBLE);
        // Nothing is removed from the container here. hideAbnormalViews empties it, but only while
        // it is VISIBLE.
        abnormalContainer.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        // finishRefresh() closes the header as a success, unlike the finishRefresh(false) used for
        // network errors.
        refreshLayout.finishRefresh();
    }

    @Override
    public void hideAbnormalViews() {
        // Only a VISIBLE container is emptied. The main one goes INVISIBLE, but the load-more one
        // goes GONE so it gives up its space.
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
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        abnormalContainer.addView(networkErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showLoadMoreError() {
        // Uses WRAP_CONTENT height, unlike the MATCH_PARENT full-area views. finishLoadMore(false)
        // ends the footer as failed.
        loadMoreAbnormalContainer.addView(loadMoreErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    @Override
    public void showNoMoreData() {
        loadMoreAbnormalContainer.addView(noMoreDataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // The footer switches to its no-more-data state, and the toast tells the user the same.
        refreshLayout.finishLoadMoreWithNoMoreData();
        ToastUtils.showShortToast("没有更多数据了");
    }

    @Override
    public void showArticles(int newTopPage, @NonNull List<ArticleListBean.ListBean> singles,
                             List<ArticleListBean.ListBean> toppingArticlesList, boolean isRefresh) {

        // Shown again on every call, undoing the INVISIBLE set by showEmpty or showNetworkError.
        recyclerView.setVisibility(View.VISIBLE);

        if (isRefresh) {
            refreshLayout.finishRefresh();
            // With newTopPage 0 the list is rebuilt from these results. With any other value the
            // adapter is left as it is, and only the already-latest tip appears after scrolling to
            // the top.
            if (newTopPage == 0) {
                // The tip states the count, so 10 singles give a message containing 10.
                if (!singles.isEmpty()) {

                    topTip.setText("为您更新" + singles.size() + "篇内容, 快快转发吧~");
                    topTip.setVisibility(View.VISIBLE);
                    topTipAnimator.start();
                }

                // Pinned articles come first. For example, 2 pinned and 10 singles give 12 items,
                // with pinnedCount 2 passed to the adapter. A null or empty pinned list gives
                // pinnedCount 0.
                List<ArticleListBean.ListBean> items = new ArrayList<>();

                int pinnedCount = 0;
                if ((toppingArticlesList != null) && (!toppingArticlesList.isEmpty())) {
                    items.addAll(toppingArticlesList);
                    pinnedCount = toppingArticlesList.size();
                }
                items.addAll(singles);
                adapter.updateItems(pinnedCount, 0, items, isRefresh, false);
            } else {
                recyclerView.scrollToPosition(0);
                topTip.setText("已经是最新内容了!");
                topTip.setVisibility(View.VISIBLE);
                topTipAnimator.start();
            }
        } else {
            refreshLayout.finishLoadMore();
            // Load-more passes only the new page, with no pinned count. How it joins the existing
            // items is up to updateItems with isRefresh false.
            adapter.updateItems(0, 0, singles, isRefresh, false);
        }

        // Runs for every branch, including the already-latest one that changed no items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Uses the same key and last argument that onSaveInstanceState writes with. tagId must
            // already be set by onCreate, and recyclerView, adapter and presenter must already
            // exist.
            String json = SpUtils.getString(activity, "data_list_article" + tagId, "sp_datalist_sp");

            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // TypeToken keeps the generic element type, so Gson builds ListBean objects rather
                // than maps.
                java.lang.reflect.Type listType = new TypeToken<List<ArticleListBean.ListBean>>() {
                }.getType();
                List list = gson.fromJson(json, listType);
                if ((list != null) && (!list.isEmpty())) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.clearItems();
                    // These Bundle keys are absent when the adapter was empty at save time, and
                    // getInt then returns 0. The JSON read above can still come from an earlier
                    // save, since nothing here clears it.
                    int pinnedCount = savedInstanceState.getInt("topSize");
                    int headerPosition = savedInstanceState.getInt("refreshPosition");
                    // Passes isRefresh false and the last flag true, unlike the fresh-load calls
                    // in showArticles.
                    adapter.updateItems(pinnedCount, headerPosition, list, false, true);
                    adapter.notifyDataSetChanged();
                    // A restored list allows paging at once, without waiting for
                    // setLoadMoreEnabled.
                    refreshLayout.setEnableLoadMore(true);
                    int newestPage = savedInstanceState.getInt("currentUpPage");
                    int hotPage = savedInstanceState.getInt("currentDownPage");
                    // A saved 0 becomes 1 and any other value is kept, so 3 stays 3. The counters
                    // go straight into the presenter's fields.
                    if (newestPage == 0) {
                        newestPage++;
                    }
                    if (hotPage == 0) {
                        hotPage++;
                    }
                    presenter.newestPage = newestPage;
                    presenter.hotPage = hotPage;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when "tagId" is absent, giving "0". The arguments Bundle itself must be
        // set, as newInstance does.
        tagId = getArguments().getInt("tagId") + "";
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        List<ArticleListBean.ListBean> itemList = adapter.getItemList();
        int pinnedCount = adapter.getPinnedCount();
        int headerPosition = adapter.getHeaderPosition();
        // Nothing is written for an empty list, haveData included, so recreation then triggers a
        // fresh refresh in onLazyInitView.
        if ((itemList != null) && (!itemList.isEmpty())) {
            Gson gson = new Gson();
            String json = gson.toJson(itemList);
            // The list goes to SpUtils rather than the Bundle. Only the small counters and flags
            // go into outState.
            SpUtils.putString(activity, "data_list_article" + tagId, json, "sp_datalist_sp");
            outState.putInt("currentUpPage", presenter.newestPage);
            outState.putInt("currentDownPage", presenter.hotPage);
            outState.putInt("topSize", pinnedCount);
            outState.putInt("refreshPosition", headerPosition);
            outState.putBoolean("haveData", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topTipAnimator != null) {
            // cancel() fires the cancel listener when the animator has been started, which also
            // hides the tip.
            topTipAnimator.cancel();
        }
        if (topTip != null) {
            topTip.setVisibility(View.GONE);
        }
    }

    /**
     * A LinearLayoutManager that drops an IndexOutOfBoundsException thrown while laying out
     * children. That layout pass is abandoned instead of ending the app.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException ignore) {

            }
        }
    }
}
