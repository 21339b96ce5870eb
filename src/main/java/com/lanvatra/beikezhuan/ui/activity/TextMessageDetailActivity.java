/*
 * Displays the text passed in the "textContent" extra. It refreshes that text when a running
 * instance receives a new intent.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.doujia.myzq.R;

import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;

public class TextMessageDetailActivity extends BaseCompatActivity {

    public TextView contentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_text_message_detail;
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        contentView = findViewById(R.id.tv_text_content);
        String contentMsg = getIntent().getStringExtra("textContent");
        contentView.setText(contentMsg);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before the read below, otherwise getIntent would still return the
        // first intent and the old text would remain. A missing extra gives null, which clears the
        // text.
        setIntent(intent);
        contentView = findViewById(R.id.tv_text_content);
        String contentMsg = getIntent().getStringExtra("textContent");
        contentView.setText(contentMsg);
    }

}
