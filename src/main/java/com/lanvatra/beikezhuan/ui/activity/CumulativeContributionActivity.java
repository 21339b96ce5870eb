/*
 * Shows a user's cumulative contribution: a total handed over by the caller, plus today,
 * yesterday, last-week and seven-day figures and a per-day list fetched through the presenter.
 * start() packs a type and a sum into the Intent. initViews binds the views, shows the sum and,
 * based on the type, asks the presenter for organization or fission data; for any other type it
 * closes the screen. The presenter answers through showData or showError, and each of these
 * switches between the day list and the no-data layout.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.CumulativeContributionBean;
import com.lanvatra.beikezhuan.presenter.bean.WeekIncomeBean;
import com.lanvatra.beikezhuan.ui.adapter.UserDetailsAdapter;
import com.lanvatra.beikezhuan.widget.BackWhiteArrow;

import java.util.ArrayList;
import java.util.List;

import unnamed.CumulativeContributionFactory;
import unnamed.CumulativeContributionModel;
import unnamed.CumulativeContributionPresenter;
import unnamed.CumulativeContributionView;
import unnamed.DisplayUtil;
import unnamed.FragmentPresenter;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

/**
 * 累计贡献
 */
public class CumulativeContributionActivity extends BaseMVPCompatActivity<CumulativeContributionPresenter, CumulativeContributionModel> implements CumulativeContributionView {

    /**
     * The text views are bound in initViews and filled only by showData; the last-week figure is
     * on screen only in the organization flow, where its parent layout is made visible.
     */
    private TextView lastWeekContributionView;
    private TextView yesterdayContributionView;
    private TextView todayContributionView;
    private TextView weekContributionView;

    private RecyclerView weekListView;
    private RelativeLayout noDataLayout;

    /**
     * Created once in initViews and refilled by every successful showData with a fresh list of
     * rows.
     */
    private UserDetailsAdapter detailsAdapter;
    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        LinearLayout lastWeekContributionLayout = findViewById(R.id.ll_contribution_lastweek);
        lastWeekContributionView = findViewById(R.id.tv_contribution_lastweek);
        View statusBar = findViewById(R.id.view_statusbar);
        StatusBarUtil.setStatusBarView(statusBar, Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        BackWhiteArrow back = findViewById(R.id.back);
        back.setImageResource(R.drawable.back_white);

        TextView sumContributionView = findViewById(R.id.tv_contribution_sum);
        todayContributionView = findViewById(R.id.tv_contribution_today);
        yesterdayContributionView = findViewById(R.id.tv_contribution_yesterday);
        weekContributionView = findViewById(R.id.tv_contribution_week);

        noDataLayout = findViewById(R.id.have_no_data);

        weekListView = findViewById(R.id.rv_contribution_weeklist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        weekListView.setLayoutManager(layoutManager);
        detailsAdapter = new UserDetailsAdapter();
        weekListView.setAdapter(detailsAdapter);

        Intent dataIntent = getIntent();
        String type = dataIntent.getStringExtra("type");
        String sum = dataIntent.getStringExtra("sum");
        // An empty extra leaves the layout's default text; start() already turns an empty sum into
        // "0", so this only matters when the screen is launched another way.
        if (!TextUtils.isEmpty(sum)) {
            sumContributionView.setText(sum);
        }
        // A missing or empty type closes the screen right away, and no load is requested.
        if (TextUtils.isEmpty(type)) {
            finish();
        } else {
            // Only the organization type shows the last-week layout; fission loads data but leaves
            // that layout as the XML defines it.
            if ("organization".equals(type)) {
                lastWeekContributionLayout.setVisibility(View.VISIBLE);
                presenter.loadOrganizationContribution();
            } else if ("fission".equals(type)) {
                presenter.loadFissionContribution();
            } else {
                finish();
            }
        }
    }

    /**
     * A failure shows the message, shows the no-data layout and hides the list, so a list from an
     * earlier load stays hidden.
     */
    @Override
    public void showError(String tip) {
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
     * Each figure overwrites its view only when the bean value is non-empty, so a null or empty
     * field keeps whatever the view showed before.
     */
    @Override
    public void showData(CumulativeContributionBean bean) {
        String lastSevenValidVisit = bean.mLastSevenValidVisit;
        if (!TextUtils.isEmpty(lastSevenValidVisit)) {
            lastWeekContributionView.setText(lastSevenValidVisit);
        }
        String todayValidVisit = bean.mTodayValidVisit;
        if (!TextUtils.isEmpty(todayValidVisit)) {
            todayContributionView.setText(todayValidVisit);
        }
        String yesValidVisit = bean.mYesValidVisit;
        if (!TextUtils.isEmpty(yesValidVisit)) {
            yesterdayContributionView.setText(yesValidVisit);
        }
        String sevenValidVisit = bean.mSevenValidVisit;
        if (!TextUtils.isEmpty(sevenValidVisit)) {
            // Prefixes the seven-day total; for example, "35" is shown as "总计：35".
            weekContributionView.setText("总计：" + sevenValidVisit);
        }
        List<CumulativeContributionBean.ListBean> list = bean.mList;
        // A null list and an empty list are treated the same: the no-data layout is shown instead
        // of the list.
        if (list == null || list.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            weekListView.setVisibility(View.GONE);
        } else {
            ArrayList<WeekIncomeBean> weekIncomeBeans = new ArrayList<>();
            for (CumulativeContributionBean.ListBean listBean : list) {
                // Converts each row into the date/value pair the shared adapter expects, using the
                // valid-visit count as the value.
                WeekIncomeBean earningsDetailsPerDayBean = new WeekIncomeBean(listBean.mDate, listBean.mValidVisit);
                weekIncomeBeans.add(earningsDetailsPerDayBean);
            }
            detailsAdapter.setData(weekIncomeBeans);

            noDataLayout.setVisibility(View.GONE);
            weekListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cumulative_contribution;
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return CumulativeContributionFactory.create();
    }

    /**
     * An empty or null sum is sent as "0"; type is passed through unchanged, so an empty type
     * makes the new screen close itself in initViews.
     */
    public static void start(Context context, String type, String sum) {
        if (TextUtils.isEmpty(sum)) {
            sum = "0";
        }
        Intent intent = new Intent(context, CumulativeContributionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("sum", sum);
        context.startActivity(intent);
    }

}
