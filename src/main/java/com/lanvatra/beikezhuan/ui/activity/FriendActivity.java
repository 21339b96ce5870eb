/*
 * Hosts the friend list: it loads a single FriendFragment into the team container, keeps a
 * team-rank bar that stays hidden until showTeamRank is called, registers itself with
 * AppExitHelper while it is alive, and reports pause and resume to the Umeng analytics agent.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.fragment.organization.FriendFragment;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

import unnamed.AppExitHelper;
import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;

public class FriendActivity extends SupportActivity {

    private View teamRankView;
    private TextView teamRankText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        // Registration here is paired with removal in onDestroy.
        AppExitHelper.getInstance().addActivity(this);


        setupViews();
    }

    /**
     * Uses views bound in setupViews, so it must be called after onCreate.
     */
    public void showTeamRank(String content) {
        teamRankView.setVisibility(View.VISIBLE);
        teamRankText.setText(content);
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

    private void setupViews() {
        // 状态栏 白底
        View statusBar = findViewById(R.id.view_statusbar);
        StatusBarUtil.setStatusBarView(statusBar, Color.WHITE, DisplayUtil.getStatusBarHeight(this));


        teamRankView = findViewById(R.id.view_team_rank);
        teamRankText = findViewById(R.id.tv_team_rank);

        // Loads the fragment only when none is found, for example when one was restored after the
        // activity was recreated, so two copies are never stacked.
        FriendFragment fragment = findFragment(FriendFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.fl_team, FriendFragment.newInstance());
        }

    }

}
