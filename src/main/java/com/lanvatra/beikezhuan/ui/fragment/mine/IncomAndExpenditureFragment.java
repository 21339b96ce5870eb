/*
 * Lists income and expenditure records of one type, taken from the "type" string argument, in a
 * pull-to-refresh list with a back-to-top button. initViews reads the type, wires the RecyclerView
 * and SmartRefreshLayout, and sends refresh and load-more to the presenter with that type. The
 * first load starts in onLazyInitView unless the base reports loaded. The presenter answers
 * through showItems, clearItems, showEmpty, showNetworkError, showLoadMoreError, showNoMoreData
 * and hideAbnormal, which place state views into two FrameLayouts. An empty result shows a button
 * that closes the host activity and posts a BottomNavigationEvent on EventBus.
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
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.presenter.bean.IncomAndExpenditureBean;
import com.lanvatra.beikezhuan.ui.adapter.IncomAndExpenditureAdapter;
import com.lanvatra.beikezhuan.ui.fragment.base.BaseRecycleFragment;
import com.lanvatra.beikezhuan.utils.RecycleViewDivider;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import unnamed.IncomAndExpenditureView;
import unnamed.IncomAndExpenditureModel;
import unnamed.IncomAndExpenditurePresenter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import org.greenrobot.eventbus.EventBus;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import unnamed.FragmentPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.IncomAndExpenditurePresenterFactory;

public class IncomAndExpenditureFragment extends BaseRecycleFragment<IncomAndExpenditurePresenter, IncomAndExpenditureModel> implements IncomAndExpenditureView {

    /**
     * The bundle may be null or lack the "type" key; type then stays null and is passed to the
     * presenter as null.
     */
    public static IncomAndExpenditureFragment newInstance(Bundle bundle) {
        IncomAndExpenditureFragment fragment = new IncomAndExpenditureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public RecyclerView recyclerView;
    public ImageView backTopView;
    public SmartRefreshLayout refreshLayout;
    public FrameLayout abnormalContainer;
    public FrameLayout loadMoreAbnormalContainer;
    public RelativeLayout rootLayout;
    /**
     * The record type from the arguments, passed unchanged to every presenter call.
     */
    public String type;


    public IncomAndExpenditureAdapter adapter;

    /**
     * Left empty; the first load runs from onLazyInitView.
     */
    @Override
    public void loadData() {


    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_team_member;
    }



    @Override
    public void onRetry(View emptyView) {
        // Retrying through autoRefresh fires the refresh listener, so the presenter reloads with
        // the same type.
        refreshLayout.autoRefresh();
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
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }
        //返回顶部
        backTopView = view.findViewById(R.id.iv_back_top);
        // Scrolls smoothly to the first item, and only when the list has been assigned.
        backTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRecyclerView(IncomAndExpenditureFragment.this)!=null){
                    getRecyclerView(IncomAndExpenditureFragment.this).smoothScrollToPosition(0);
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

        // This vertical manager replaces the one set above, before the adapter is attached.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        // Split touch and nested scrolling are off, so one gesture reaches one row and scrolls are
        // not passed to a nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new IncomAndExpenditureAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        // The header colors are set again below through a cast to BezierCircleHeader, so the
        // layout's header must be of that type or the cast throws ClassCastException.
        refreshLayout.setPrimaryColors(new int[]{Color.WHITE});
        refreshLayout.setDragRate(0.8f);
        refreshLayout.setHeaderHeight(38.0f);
        refreshLayout.setFooterHeight(38.0f);
        // Load-more starts disabled; only setLoadMoreEnabled turns it on, and it may fire even
        // when the rows do not fill the screen.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        ((BezierCircleHeader) refreshLayout.getRefreshHeader()).setPrimaryColors(Color.WHITE, activity.getResources().getColor(R.color.colorPrimary));

        // The footer may be absent, so it is checked; its colors are the reverse of the header's,
        // with a colorPrimary background and a white accent.
        RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        if (refreshFooter != null){
            refreshFooter.setPrimaryColors(activity.getResources().getColor(R.color.colorPrimary), Color.WHITE);
        }

        // A pull-down asks the presenter for a fresh first page of this type.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                //请求刷新数据
                presenter.refresh(type);
            }
        });



        // A pull-up asks the presenter for the next page of this type.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                //请求加载数据
                presenter.loadMore(type);
            }
        });

        //处理回到顶部
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When idle, a first visible index of 7 or more shows the button (10 gives
                // VISIBLE, 6 gives GONE); a drag hides it and SETTLING leaves it unchanged; the
                // cast relies on the LinearLayoutManager set above.
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (firstItemPosition < 7){
                        getBackTopView(IncomAndExpenditureFragment.this).setVisibility(View.GONE);
                    }else {
                        getBackTopView(IncomAndExpenditureFragment.this).setVisibility(View.VISIBLE);
                    }
                }else if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    getBackTopView(IncomAndExpenditureFragment.this).setVisibility(View.GONE);
                }

            }
        });
    }



    /**
     * Static accessors that return fields of the given fragment; the listeners in initViews reach
     * the list and button through them.
     */
    public static RecyclerView getRecyclerView(IncomAndExpenditureFragment fragment){
        return fragment.recyclerView;
    }
    public static String getType(IncomAndExpenditureFragment fragment){
        return fragment.type;
    }
    public static ImageView getBackTopView(IncomAndExpenditureFragment fragment){
        return fragment.backTopView;
    }
    @Override
    public void showItems(List<IncomAndExpenditureBean.DataBean> data, boolean isRefresh){
        // Ends the header or footer animation to match the request before the rows change.
        if(isRefresh){
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadMore();
        }
        recyclerView.setVisibility(View.VISIBLE);
        // The data is added without clearing, so a refresh relies on clearItems having emptied the
        // adapter first.
        adapter.addData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        // No notify is issued here; the next showItems redraws the list.
        adapter.clearData();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }


    //无数据
    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.INVISIBLE);
        // Inflated against rootLayout for its layout params but not attached, then added to
        // abnormalContainer; hideAbnormal removes it again.
        extraView = getLayoutInflater().inflate(R.layout.view_empty_jump,rootLayout,false);
        Button btnEmpty = extraView.findViewById(R.id.btn_empty_jump);
        btnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity is finished only while attached, but the event is posted in
                // either case, since EventBus is reached through its static default instance.
                Activity activity = getActivity();
                if (activity!=null){
                    activity.finish();
                }
                EventBus.getDefault().post(new BottomNavigationEvent("bottomnavigationcurrentposition_home"));
            }
        });
        abnormalContainer.addView(extraView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        // The back-to-top button is hidden together with the list.
        backTopView.setVisibility(View.GONE);
    }

    //网络错误
    @Override
    public void showNetworkError() {
        recyclerView.setVisibility(View.INVISIBLE);
        // Adds the shared network error view over the invisible list; passing false ends the
        // refresh as failed.
        abnormalContainer.addView(networkErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        abnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh(false);
        backTopView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreError() {
        // The shared load-more error view goes below the list at wrap height, keeping loaded rows
        // visible.
        loadMoreAbnormalContainer.addView(loadMoreErrorView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        refreshLayout.finishLoadMore(false);
    }

    //到底了
    @Override
    public void showNoMoreData() {
        loadMoreAbnormalContainer.addView(noMoreDataView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadMoreAbnormalContainer.setVisibility(View.VISIBLE);
        // The footer then stops firing load-more until the no-more-data flag is reset.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void hideAbnormal() {
        // Each container is cleared only when visible; abnormalContainer becomes INVISIBLE, while
        // the load-more one becomes GONE and takes no space.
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
        return IncomAndExpenditurePresenterFactory.newInstance();
    }

}
