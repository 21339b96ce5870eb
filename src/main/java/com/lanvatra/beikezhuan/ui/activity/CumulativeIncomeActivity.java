/*
 * Shows the user's cumulative income: the total comes from the launching Intent, and the read,
 * forward and reward amounts, the seven-day total and a per-day list are loaded through the
 * presenter. initViews binds the views, requests the load and shows the sum, with "0" used when
 * the sum is empty. The presenter's reply goes to showData or showError, which decide whether the
 * day list or the no-data layout is visible.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.CumulativeIncomeBean;
import com.lanvatra.beikezhuan.presenter.bean.WeekIncomeBean;
import com.lanvatra.beikezhuan.ui.adapter.UserDetailsAdapter;
import com.lanvatra.beikezhuan.widget.BackWhiteArrow;

import java.util.ArrayList;
import java.util.List;

import unnamed.CumulativeIncomeFactory;
import unnamed.CumulativeIncomeModel;
import unnamed.CumulativeIncomePresenter;
import unnamed.CumulativeIncomeView;
import unnamed.DisplayUtil;
import unnamed.FragmentPresenter;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

/**
 * 累计收益
 */
public class CumulativeIncomeActivity extends BaseMVPCompatActivity<CumulativeIncomePresenter, CumulativeIncomeModel> implements CumulativeIncomeView {

    /**
     * Going by their bindings in initViews, readIncomeView is the tv_income_forward view,
     * forwardIncomeView is tv_income_apprentice and rewardIncomeView is tv_income_task.
     */
    private TextView readIncomeView;
    private TextView forwardIncomeView;
    private TextView rewardIncomeView;

    private RecyclerView weekListView;
    private RelativeLayout noDataLayout;
    private UserDetailsAdapter detailsAdapter;
    /**
     * Holds the seven-day total line and is written only by showData.
     */
    private TextView sevenDayAmountView;
    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        View statusBar = findViewById(R.id.view_statusbar);
        StatusBarUtil.setStatusBarView(statusBar, Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        BackWhiteArrow back = findViewById(R.id.back);
        back.setImageResource(R.drawable.back_white);

        TextView cumulativeIncomeView = findViewById(R.id.tv_income_cumulative);
        readIncomeView = findViewById(R.id.tv_income_forward);
        forwardIncomeView = findViewById(R.id.tv_income_apprentice);
        rewardIncomeView = findViewById(R.id.tv_income_task);

        noDataLayout = findViewById(R.id.have_no_data);

        weekListView = findViewById(R.id.rv_contribution_weeklist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        weekListView.setLayoutManager(layoutManager);
        detailsAdapter = new UserDetailsAdapter();
        weekListView.setAdapter(detailsAdapter);

        // The income figures come from the presenter; only the cumulative total is read from the
        // Intent.
        presenter.loadCumulativeIncome();

        sevenDayAmountView = findViewById(R.id.tv_seven_amount);

        Intent dataIntent = getIntent();
        String sum = dataIntent.getStringExtra("sum");
        // The empty check is repeated here, so a sum that is null or empty shows "0" even when the
        // screen is launched without start().
        cumulativeIncomeView.setText(TextUtils.isEmpty(sum) ? "0" : sum);
    }

    @Override
    public void showError(String tip) {
        // A failure shows the message, shows the no-data layout and hides the day list.
        ToastUtils.showShortToast(tip);
        noDataLayout.setVisibility(View.VISIBLE);
        weekListView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each amount overwrites its view only when it is non-empty, so a missing field leaves the
     * earlier text in place.
     */
    @Override
    public void showData(CumulativeIncomeBean bean) {
        String readAmount = bean.mReadAmount;
        if (!TextUtils.isEmpty(readAmount)) {
            readIncomeView.setText(readAmount);
        }
        String forwardAmount = bean.mForwardAmount;
        if (!TextUtils.isEmpty(forwardAmount)) {
            forwardIncomeView.setText(forwardAmount);
        }
        String reward = bean.mReward;
        if (!TextUtils.isEmpty(reward)) {
            rewardIncomeView.setText(reward);
        }
        String sevenAmount = bean.mSevenAmount;
        if (!TextUtils.isEmpty(sevenAmount)) {
            // Wraps the amount with the total prefix and a yuan suffix; for example, "12.5"
            // becomes "总计：12.5元".
            sevenDayAmountView.setText("总计："+sevenAmount+"元");
        }
        List<CumulativeIncomeBean.ListBean> list = bean.mList;
        // A null list and an empty list both show the no-data layout instead of the list.
        if (list == null || list.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            weekListView.setVisibility(View.GONE);
        } else {
            ArrayList<WeekIncomeBean> weekIncomeBeans = new ArrayList<>();
            for (CumulativeIncomeBean.ListBean listBean : list) {
                // Each row becomes a date/value pair for the shared adapter, with that day's
                // amount as the value.
                WeekIncomeBean earningsDetailsPerDayBean = new WeekIncomeBean(listBean.mDate, listBean.mTodayAmount);
                weekIncomeBeans.add(earningsDetailsPerDayBean);
            }
            detailsAdapter.setData(weekIncomeBeans);

            noDataLayout.setVisibility(View.GONE);
            weekListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cumulative_income;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return CumulativeIncomeFactory.create();
    }
    /**
     * Passes "0" when sum is null or empty.
     */
    public static void start(Context context, String sum) {
        Intent intent = new Intent(context, CumulativeIncomeActivity.class);
        intent.putExtra("sum", TextUtils.isEmpty(sum) ? "0" : sum);
        context.startActivity(intent);
    }

}
