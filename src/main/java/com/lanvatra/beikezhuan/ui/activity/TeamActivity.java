/*
 * Hosts the team member list fragment for the team whose id arrives in the "id" extra. The screen
 * has a title bar and a rank row, which showTeamInfo fills and reveals. The activity registers
 * itself with AppExitHelper in onCreate, unregisters in onDestroy, and the back button closes it
 * through that helper. Pause and resume are forwarded to MobclickAgent for analytics session
 * tracking.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.fragment.organization.TeamMemberFragment;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

import unnamed.AppExitHelper;
import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;

/**
 * 我的团队列表
 */
public class TeamActivity extends SupportActivity implements View.OnClickListener {

    public TextView mTvTitle;
    public TextView mTvPlace;
    public View mRLPlace;

    public static void start(Context context, String id) {
        // The context must be an Activity for this cast. If that activity is already finishing, no
        // screen is started.
        if (((Activity) context).isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, TeamActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        AppExitHelper.getInstance().addActivity(this);
        DisplayUtil.setTransparentStatusBar(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppExitHelper.getInstance().removeActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public final void initView() {

        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        mRLPlace = findViewById(R.id.view_team_rank);
        mTvTitle = findViewById(R.id.tv_team_title);
        TextView tvBack = findViewById(R.id.tv_team_back);
        tvBack.setOnClickListener(this);
        mTvPlace = findViewById(R.id.tv_team_rank);

        String id = getIntent().getStringExtra("id");
        // The fragment is added only when none is already attached, so a recreated activity keeps
        // its restored fragment instead of stacking a second one. It is also added only when an id
        // is present; with an empty id the container stays blank.
        if (findFragment(TeamMemberFragment.class) == null && !TextUtils.isEmpty(id)) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            loadRootFragment(R.id.fl_team, TeamMemberFragment.newInstance(bundle));
        }
    }

    /**
     * 显示Fragment中团队相关信息
     */
    public void showTeamInfo(String title, String ranking) {
        mTvTitle.setText(title);
        // The rank row is made visible on every call, and nothing here hides it again.
        mRLPlace.setVisibility(View.VISIBLE);
        mTvPlace.setText(ranking);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_team_back) {
            // Closes the screen by asking AppExitHelper to finish it by class, instead of calling
            // finish on this instance.
            AppExitHelper.getInstance().finishActivity(TeamActivity.class);
        }
    }
}
