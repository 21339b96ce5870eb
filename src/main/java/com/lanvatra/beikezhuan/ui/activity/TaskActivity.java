/*
 * Shows a list of tasks in a RecyclerView, with three overlays for the loading, empty and
 * network-error states. initViews builds the list and the empty and error views, then showLoading
 * inflates the loading overlay once, hides the other two and asks the presenter for tasks. The
 * TaskView callbacks showTaskList and showEmptyOrError hide the loading overlay again and choose
 * what to show. The retry button on the error view runs showLoading again, and the back key is
 * swallowed while the loading overlay is visible.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.TaskInfoBean;
import com.lanvatra.beikezhuan.ui.adapter.TaskAdapter;

import unnamed.BasePresenter;
import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;
import unnamed.TaskModel;
import unnamed.TaskPresenter;
import unnamed.TaskPresenterImpl;
import unnamed.TaskView;

public class TaskActivity extends BaseMVPCompatActivity<TaskPresenter, TaskModel> implements TaskView, View.OnClickListener {

    /**
     * Assigned first in initViews, before any inflation, because getRootLayout returns this field
     * and it serves as the inflation parent and as the loading overlay's container.
     */
    public FrameLayout rootLayout;
    public TaskAdapter adapter;
    /**
     * Null until the first showLoading and reused after that, so the callbacks check it for null
     * before hiding it.
     */
    public View loadingView;
    public View networkErrorView;
    public View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task;
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return TaskPresenterImpl.newInstance();
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));

        rootLayout = findViewById(R.id.fl_task_root);
        FrameLayout rvRoot = findViewById(R.id.fl_task_rvroot);
        RecyclerView recyclerView = findViewById(R.id.fl_task_rv);

        // Inflated with the root layout only for layout params, but attached to the list's
        // container on top of the list. It starts hidden, like the empty view below.
        networkErrorView = getLayoutInflater().inflate(R.layout.view_network_error, getRootLayout(), false);
        rvRoot.addView(networkErrorView);
        networkErrorView.setVisibility(View.GONE);

        emptyView = getLayoutInflater().inflate(R.layout.view_empty, getRootLayout(), false);
        rvRoot.addView(emptyView);
        emptyView.setVisibility(View.GONE);

        Button btRetry = networkErrorView.findViewById(R.id.bt_retry);
        btRetry.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new TaskAdapter(this);
        recyclerView.setAdapter(adapter);

        // Has to run last: showLoading sets the visibility of networkErrorView and emptyView and
        // would fail if they did not exist yet.
        showLoading();
    }

    public final void showLoading() {
        if (loadingView == null) {
            // The overlay goes into the root layout rather than the list container, so it covers
            // the whole screen. The null check keeps a retry from adding a second copy.
            loadingView = getLayoutInflater().inflate(R.layout.loading, getRootLayout(), false);
            getRootLayout().addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        TextView tvInfo = ButterKnife.findById(loadingView, R.id.tv_info);
        tvInfo.setText("正在获取任务...");
        // Each call starts a new load, so every retry click fetches again.
        presenter.loadTasks();
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * 展示任务列表
     */
    @Override
    public void showTaskList(TaskInfoBean taskInfoBean) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        networkErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Both overlays are hidden before the adapter receives the new data.
        adapter.setData(taskInfoBean);
    }

    @Override
    public void showEmptyOrError(boolean isEmpty) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // true shows the empty view; false is treated as a failure and shows the error view with
        // its retry button.
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_retry) {
            showLoading();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press, so the screen cannot be left while the
            // overlay is up. Once it is hidden, the key falls through to the default handling.
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
