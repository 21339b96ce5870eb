/*
 * Shows the user's invite rewards: a summary fetched once from ShareApi, plus two tabbed fragments
 * for rewards not yet received and rewards received. initViews binds the views, builds or restores
 * the two fragments, hooks up the tab clicks and starts the request. The disposable field doubles
 * as an in-flight flag: it is non-null only while a request is pending, and onDestroy disposes it.
 * Tab clicks go through switchTab, which restyles the headers and shows the matching fragment.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.InviteAwardBean;
import com.lanvatra.beikezhuan.ui.fragment.mine.GetFragment;
import com.lanvatra.beikezhuan.ui.fragment.mine.NotGetFragment;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

import unnamed.ApiClient;
import unnamed.AppConfig;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.ErrorHandler;
import unnamed.RxSchedulers;
import unnamed.ShareApi;

/**
 * 邀请明细
 */
public class InviteDetailActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Index 0 is the not-received fragment and index 1 the received one; tab positions and
     * updateTabStyle use the same numbering.
     */
    public SupportFragment[] fragments = new SupportFragment[2];

    public TextView noticeText;
    public TextView notGetAmountText;
    public TextView notGetTitleText;
    public TextView hasGetAmountText;
    public TextView getTitleText;
    public RelativeLayout getLayout;
    public RelativeLayout notGetLayout;
    public View notGetLine;
    public View getLine;
    public Disposable disposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_detail;
    }

    public void loadData() {
        // Ignores calls while a request is pending, so repeated calls never stack requests.
        if (disposable != null) return;
        disposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getInviteAward()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<InviteAwardBean>>() {
                    @Override
                    public void accept(HttpResult<InviteAwardBean> httpResult) {
                        // Cleared in both callbacks so a later loadData call can start a new
                        // request.
                        disposable = null;
                        showAward(httpResult.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        disposable = null;
                        ErrorHandler.handle(throwable);
                    }
                });
    }


    @Override
    public void initViews(Bundle savedInstanceState) {

        noticeText = findViewById(R.id.tv_notice);
        notGetAmountText = findViewById(R.id.tv_not_get);
        notGetTitleText = findViewById(R.id.tv_not_get_title);
        hasGetAmountText = findViewById(R.id.tv_has_get);
        getTitleText = findViewById(R.id.tv_get_title);
        getLayout = findViewById(R.id.rl_get);
        notGetLayout = findViewById(R.id.rl_not_get);
        notGetLine = findViewById(R.id.not_get_line);
        getLine = findViewById(R.id.get_line);

        initFragments(savedInstanceState);

        getLayout.setOnClickListener(this);
        notGetLayout.setOnClickListener(this);

        loadData();

    }

    public final void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle bundle;
            // Each fragment gets a "state" argument equal to its index, 0 for NotGetFragment and 1
            // for GetFragment.
            for (int i = 0; i < fragments.length; i++) {
                bundle = new Bundle();
                bundle.putInt("state",i);
                if(i==0){
                    fragments[i] = NotGetFragment.newInstance(bundle);
                }else{
                    fragments[i] = GetFragment.newInstance(bundle);
                }
            }
            ISupportFragment[] rootFragments = new ISupportFragment[2];
            rootFragments[0] = fragments[0];
            rootFragments[1] = fragments[1];
            // Adds both fragments to the container at once and shows index 0, so the not-received
            // tab is the starting one and updateTabStyle(0) matches it.
            loadMultipleRootFragment(R.id.fragment_container, 0, rootFragments);
            updateTabStyle(0);
        } else {
            // After recreation the framework has restored the fragments, so they are looked up by
            // class instead of being added again as duplicates.
            fragments[0] = findFragment(NotGetFragment.class);
            fragments[1] = findFragment(GetFragment.class);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The received tab maps to index 1 and the not-received tab to 0, matching the
            // fragments array.
            case R.id.rl_get:
                switchTab(1);
                break;
            case R.id.rl_not_get:
                switchTab(0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes a request still pending when the screen closes, so its callbacks do not touch
        // views that are gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }


    public final void showAward(InviteAwardBean invite) {
        // Amounts are printed as returned with the yuan sign appended, e.g. 12.5 becomes "12.5元".
        hasGetAmountText.setText(invite.getTotal_get_amount()+"元");
        notGetAmountText.setText(invite.getTotal_not_amount()+"元");
        // The notice combines the invite count, the number of invitees who made a first withdrawal
        // and the total reward received.
        noticeText.setText("您邀请"+invite.getInvite_num()+"人，有"+invite.getFirst_withdrawal_num()+"人完成首次提现。您获得奖励"+invite.getTotal_get_amount()+"元~");

    }


    public final void switchTab(int position) {
        updateTabStyle(position);
        // Shows the fragment at position and hides the other one of the two root fragments;
        // position must be 0 or 1.
        showHideFragment(fragments[position]);
    }


    public final void updateTabStyle(int position) {

        // Position 0 bolds the not-received title and shows its underline; any other value, e.g.
        // 1, selects the received tab instead.
        if (position == 0) {
            notGetTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            getTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            notGetLine.setVisibility(View.VISIBLE);
            getLine.setVisibility(View.INVISIBLE);
        } else {
            notGetTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            getTitleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            notGetLine.setVisibility(View.INVISIBLE);
            getLine.setVisibility(View.VISIBLE);
        }
    }
}
