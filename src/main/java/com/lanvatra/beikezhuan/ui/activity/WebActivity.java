/*
 * This is a web screen that inherits its AgentWeb set-up from BaseWebActivity and fills in that
 * class's hooks. getWebParent supplies the container, getUrl supplies the "url" extra, onWebReady
 * exposes a JavaScript object named "android", and updateTitle takes the page title.
 * startWebActivity is the entry point and writes the two extras that initViews and getUrl read. A
 * title passed in the intent is fixed, and the page title is shown only when that extra is empty.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.just.agentweb.AgentWeb;

/**
 * A page of the server that the user works in (the article upload page): title from the extra or
 * the page; the page can open the article search and the list of uploaded articles.
 */
public class WebActivity extends BaseWebActivity {

    public TextView titleView;
    public LinearLayout container;
    /**
     * title holds the "title" extra as given. updateTitle checks it so that a fixed title is never
     * overwritten by the page.
     */
    public String title;

    /**
     * The extra keys here must match those read in initViews and getUrl.
     */
    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar_base_activity);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // back() reports false when AgentWeb has nothing to go back to, and only then does
                // the screen close.
                if (!agentWeb.back()) {
                    finish();
                }
            }
        });
        titleView = findViewById(R.id.tv_title);
        container = findViewById(R.id.ll_web_container);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public ViewGroup getWebParent() {
        return container;
    }

    @Override
    public String getUrl() {
        // The URL is read from the intent on every call rather than cached.
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onWebReady(AgentWeb web) {
        // The page's scripts call these as android.goSearchArticlePage() and
        // android.goMyArticleListPage(). Only methods marked @JavascriptInterface are visible to
        // them.
        web.getJsInterfaceHolder().addJavaObject("android", new Object() {

            @JavascriptInterface
            public void goSearchArticlePage() {
                SearchAritvleWebActivity.startWebActivity(WebActivity.this, "搜索公众号文章", "https://weixin.sogou.com/");
            }

            @JavascriptInterface
            public void goMyArticleListPage() {
                startActivity(new Intent(WebActivity.this, ArtivleUpLoadActivity.class));
            }
        });
    }

    @Override
    public void updateTitle(String title) {
        // A title given in the intent always wins over the page's own title.
        if (TextUtils.isEmpty(this.title)) {
            titleView.setText(title);
        }
    }
}
