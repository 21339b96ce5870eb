/*
 * Hosts the partner screen: onCreate inflates the layout, registers the activity with
 * AppExitHelper (undone in onDestroy) and calls initView. initView places a PartnerFragment in the
 * fl_team container and caches the team-rank views that showTeamRank later fills. Pause and resume
 * are forwarded to MobclickAgent.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.fragment.organization.FriendFragment;
import com.lanvatra.beikezhuan.ui.fragment.organization.PartnerFragment;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;

import unnamed.AppExitHelper;
import unnamed.StatusBarUtil;
import unnamed.DisplayUtil;

public class PartnerActivity extends SupportActivity {

    public View teamRankView;
    public TextView teamRankText;

    /**
     * The context must be an Activity, since it is cast to one; if that activity is already
     * finishing, nothing is started.
     */
    public static void start(Context context) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, PartnerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Works only after initView has assigned both views; before that, both fields are still null.
     */
    public void showTeamRank(String rank) {
        teamRankView.setVisibility(View.VISIBLE);
        teamRankText.setText(rank);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        // Paired with removeActivity in onDestroy.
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

        // Cached here so showTeamRank can reveal and fill them later without another lookup.
        teamRankView = findViewById(R.id.view_team_rank);
        teamRankText = findViewById(R.id.tv_team_rank);

        // PartnerFragment is loaded into fl_team only when none is already present.
        if (findFragment(PartnerFragment.class) == null) {
            loadRootFragment(R.id.fl_team, PartnerFragment.newInstance());
        }
    }
}
