/*
 * Shows a new-user red packet whose title and amount arrive as intent extras from start. It has
 * two exits: the look-over link posts a BottomNavigationEvent for the mine tab and closes the
 * page, and the more button opens TaskActivity and closes the page.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;

import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;
import org.greenrobot.eventbus.EventBus;

/*
* 新人红包
* */
public class NewUserRedPaperActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this page from a context that is not an Activity.
     */
    public static void start(Context context, String title, String amount) {
        Intent intent = new Intent(context, NewUserRedPaperActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("amount", amount);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        TextView mTitle = findViewById(R.id.tv_red_paper_title);
        TextView mType = findViewById(R.id.tv_red_paper_type);
        TextView mMoney = findViewById(R.id.tv_red_paper_number);
        TextView mLookOver = findViewById(R.id.tv_red_paper_lookover);
        Button mMore = findViewById(R.id.btn_red_paper_more);
        mLookOver.setOnClickListener(this);
        mMore.setOnClickListener(this);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String amount = intent.getStringExtra("amount");
        // The title fills both the title and the type view; a null or empty extra leaves the
        // layout's text in place, and the same holds for the amount.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mType.setText(title);
        }
        if (!TextUtils.isEmpty(amount)) {
            mMoney.setText(amount);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_red_paper_lookover://去看看
                //跳转我的页面
                BottomNavigationEvent bottomNavigationEvent = new BottomNavigationEvent("bottomnavigationcurrentposition_mine");
                // The event carries the mine-tab key and is posted before this page closes.
                EventBus.getDefault().post(bottomNavigationEvent);
                finish();
                break;
            case R.id.btn_red_paper_more://更多福利
                // TaskActivity is started first and this page then finished, so the task page is
                // shown in its place.
                openPage(TaskActivity.class);
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_newuserredpaper;
    }
}
