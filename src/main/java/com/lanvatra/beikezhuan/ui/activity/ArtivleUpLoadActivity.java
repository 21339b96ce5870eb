/*
 * Screen with a white status bar strip that hosts a single ArticleUpLoadFragment in its content
 * frame.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.ui.fragment.mine.ArticleUpLoadFragment;

import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;

public class ArtivleUpLoadActivity extends BaseCompatActivity{
    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle bundle) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil
                .getStatusBarHeight(this));

        // After recreation the fragment manager restores the fragment on its own, so the root
        // fragment is loaded only when none is found; otherwise two copies would stack.
        ArticleUpLoadFragment mArticleUpLoadFragment = findFragment(ArticleUpLoadFragment.class);
        if(mArticleUpLoadFragment==null){
            loadRootFragment(R.id.fl_content, ArticleUpLoadFragment.newInstance());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_articleupdata;
    }
}
