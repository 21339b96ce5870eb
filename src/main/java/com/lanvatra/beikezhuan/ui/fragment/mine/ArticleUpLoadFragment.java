/*
 * Shows a pull-to-refresh list of the user's uploaded articles, with a button that opens an
 * article upload web page. initViews wires the RecyclerView, its adapter and the
 * SmartRefreshLayout, and sends refresh and load-more gestures to the presenter. The presenter
 * answers through showItems, clearItems, showEmpty, showNetworkError, showLoadMoreError,
 * showNoMoreData and hideAbnormal. abnormalContainer covers the list on an empty result or a
 * network error, while loadMoreAbnormalContainer sits below the list for load-more results. The
 * list reloads through autoRefresh on every onResume, and load-more stays off until
 * setLoadMoreEnabled turns it on.
 */
package com.lanvatra.beikezhuan.ui.fragment.mine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.ArtivleUpdataBean;
import com.lanvatra.beikezhuan.ui.adapter.ArtivleUpdataAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.lanvatra.beikezhuan.utils.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import unnamed.ArticleUpLoadModel;
import unnamed.ArticleUpLoadPresenter;
import unnamed.ArticleUpLoadView;
import unnamed.ArticlePresenterFactory;
import unnamed.NavigationHelper;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.FragmentPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The generic parameters bind the base fragment to this screen's presenter and model; presenter,
 * activity and the shared state views used below are inherited from the base.
 */
public class ArticleUpLoadFragment extends BaseRecycleFragment<ArticleUpLoadPresenter, ArticleUpLoadModel> implements ArticleUpLoadView {

    /**
     * Takes no Bundle, so initViews reads no arguments.
     */
    public static ArticleUpLoadFragment newInstance() {
        return new ArticleUpLoadFragment();
    }

    /**
     * These view fields are assigned in initViews and are null until it has run, so presenter
     * callbacks must not arrive earlier.
     */
    public RecyclerView recyclerView;
    public ImageView backTopView;
    public SmartRefreshLayout refreshLayout;
    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    /**
     * Holds the upload button; showNetworkError hides it, and showItems, showEmpty and
     * showNoMoreData show it again.
     */
    public FrameLayout updataContainer;
    public RelativeLayout rootLayout;

    public ArtivleUpdataAdapter adapter;


    /**
     * Left empty; loading is started from onResume through autoRefresh instead.
     */
    @Override
    public void loadData() {


    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_updata;
    }



    @Override
    public void onRetry(View emptyView) {
        // Retrying through autoRefresh plays the header animation and fires the refresh listener,
        // which calls presenter.refresh().
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the list is requested again each time the
        // fragment returns, for example after the upload page is closed.
        refreshLayout.autoRefresh();
    }




    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Unlike the sibling fragments, no first load is started here; onResume covers it.
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void initViews(View view, @Nullable Bundle savedInstanceState) {
        updataContainer = view.findViewById(R.id.fl_updata);
        Button btn_updata = view.findViewById(R.id.btn_updata);
        btn_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the upload page by title and relative page path, using the host activity
                // obtained through the static accessor.
                NavigationHelper.openWebPageWithBase("上传文章","webview/upload_article.html?",getHostActivity(ArticleUpLoadFragment.this));

            }
        });
        //返回顶部
        backTopView = view.findViewById(R.id.iv_back_top);
        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls smoothly back to the first item, and only when the list has been
                // assigned.
                if (getRecyclerView(ArticleUpLoadFragment.this)!=null){
                    getRecyclerView(ArticleUpLoadFragment.this).smoothScrollToPosition(0);
                }
            }
        });
        abnormalContainer = view.findViewById(R.id.fl_abnormal_container);
        rootLayout = view.findViewById(R.id.rl_root);
        loadMoreAbnormalContainer = view.findViewById(R.id.fl_loadmore_abnormal_container);
        recyclerView = view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Draws a divider of the given color between rows using the project's RecycleViewDivider.
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL,
                1, Color.parseColor("#ECECEC")));

        refreshLayout = view.findViewById(R.id.srf_news);

        // This vertical manager replaces the one set just above, before the adapter is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Turning off split touch keeps a multi-finger gesture from being delivered to two rows at
        // once; turning off nested scrolling stops the list from passing scrolls to a
        // nested-scrolling parent.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter receives both the fragment and the host activity.
        adapter = new ArtivleUpdataAdapter(this,activity);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE});
        // With a drag rate of 0.8 the header moves 0.8 of the finger's travel; header and footer
        // heights are given in dp.
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38.0f);
        refreshLayout.setFooterHeight(38.0f);
        // Load-more starts disabled; only setLoadMoreEnabled turns it on.
        refreshLayout.setEnableLoadMore(false);
        // Lets load-more fire even when the rows do not fill the screen, such as with a short
        // first page.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // This call replaces the single-color setting above, giving a white background and the
        // colorPrimary accent.
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE, activity.getResources().getColor(R.color.colorPrimary)});

        // A pull-down asks the presenter for a fresh first page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                //请求刷新数据
                presenter.refresh();
            }
        });



        // A pull-up at the bottom asks the presenter for the next page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                //请求加载数据
                presenter.loadMore();
            }
        });

        //处理回到顶部
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The button changes only when scrolling settles or a drag starts: when idle, a
                // first visible index of 7 or more shows it (12 gives VISIBLE, 3 gives GONE), a
                // new drag hides it, and SETTLING leaves it unchanged; the cast relies on the
                // LinearLayoutManager set above.
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (firstItemPosition < 7){
                        getBackTopView(ArticleUpLoadFragment.this).setVisibility(View.GONE);
                    }else {
                        getBackTopView(ArticleUpLoadFragment.this).setVisibility(View.VISIBLE);
                    }
                }else if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    getBackTopView(ArticleUpLoadFragment.this).setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Static accessors that return fields of the given fragment; the listeners in initViews reach
     * the activity, list and button through them.
     */
    public static Activity getHostActivity(ArticleUpLoadFragment instance) {
        return instance.activity;
    }
    public static RecyclerView getRecyclerView(ArticleUpLoadFragment fragment){
        return fragment.recyclerView;
    }
    public static ImageView getBackTopView(ArticleUpLoadFragment fragment){
        return fragment.backTopView;
    }
    public static SmartRefreshLayout getRefreshLayout(ArticleUpLoadFragment fragment) {
        return fragment.refreshLayout;
    }

    @Override
    public void showItems(List<ArtivleUpdataBean.ListBean> data, boolean isRefresh){
        // Ends whichever animation matches the request, with isRefresh true for the header and
        // false for the footer, before the rows change.
        if(isRefresh){
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadMore();
        }
        recyclerView.setVisibility(View.VISIBLE);
        updataContainer.setVisibility(View.VISIBLE);
        // The data is added without clearing, so emptying the list on a refresh depends on
        // clearItems being called first.
        adapter.addItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        // No notify is issued here; the list redraws at the next notifyDataSetChanged, as in
        // showItems.
        adapter.clearItems();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }


    //无数据
    @Override
    public void showEmpty() {
        // INVISIBLE keeps the list's layout space while the empty view covers it.
        recyclerView.setVisibility(View.INVISIBLE);
        // Inflated against rootLayout for its layout params but not attached, then added to
        // abnormalContainer to fill it; hideAbnormal removes it again.
        extraView = getLayoutInflater().inflate(R.layout.view_articleupdata_empty,rootLayout,false);

        abnormalContainer.addView(extraView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        backTopView.setVisibility(View.GONE);
        // The upload button stays visible so an article can still be uploaded from an empty list.
        updataContainer.setVisibility(View.VISIBLE);
    }

    //网络错误
    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        // On a network error the upload button is hidden as well, unlike on an empty result.
        updataContainer.setVisibility(View.GONE);
        loadMoreErrorView = getLayoutInflater().inflate(R.layout.view_artivlr_updata_network_error,loadMoreAbnormalContainer,false);
        abnormalContainer.addView(loadMoreErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        //重试点击
        Button btnRetry = loadMoreErrorView.findViewById(R.id.bt_retry);
        // The retry button inflated with this view starts autoRefresh, which goes through the same
        // refresh listener as a pull-down.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.autoRefresh();
            }
        });

        abnormalContainer.setVisibility(View.VISIBLE);
        // Passing false ends the header animation as a failed refresh.
        refreshLayout.finishRefresh(false);
        backTopView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreError() {
        // A new error view is inflated on each call and placed below the list at wrap height,
        // leaving the rows already loaded on screen.
        loadMoreErrorView = getLayoutInflater().inflate(R.layout.view_artivlr_updata_network_error,loadMoreAbnormalContainer,false);
        loadMoreAbnormalContainer.addView(loadMoreErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    //到底了
    @Override
    public void showNoMoreData() {
        loadMoreAbnormalContainer.addView(noMoreDataView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // Marks the footer as having no more data, so SmartRefreshLayout stops firing load-more
        // until that flag is reset.
        refreshLayout.finishLoadMoreWithNoMoreData();
        updataContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAbnormal() {
        // Each container is cleared only when visible; abnormalContainer becomes INVISIBLE, while
        // the load-more container becomes GONE so it takes no space under the list.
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
        return ArticlePresenterFactory.newInstance();
    }
}
