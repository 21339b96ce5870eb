/*
 * Opens an article in a WebView built in code inside fl_news_web. initViews reads the id from the
 * intent, builds the page URL, sets up the WebView and loads it. The WebViewClient and the
 * pageError flag together decide whether the error panel or the page title is shown after each
 * load. Back, in the toolbar or on the device, walks the web history before closing. onDestroy
 * detaches and destroys the WebView and nulls the field, which the null checks in onClick and
 * onKeyDown rely on.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;

import unnamed.AppConfig;
import unnamed.DisplayUtil;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

/**
 * 文章详情: shows the server's article page for the extra newsId (or mId); "userUp" marks a user
 * upload and "isPlatform" a platform article, both passed on to the page.
 */
public class NewsDetailActivity extends BaseCompatActivity implements View.OnClickListener {

    public WebView webView;
    public View errorView;
    public TextView titleView;
    public int newsId;
    /**
     * url is kept after building so that Retry reloads the same article page.
     */
    public String url;
    /**
     * pageError is set by a main-frame error during a load and read and cleared when that load
     * finishes.
     */
    public boolean pageError;

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        titleView = findViewById(R.id.tv_news_title);
        errorView = findViewById(R.id.ll_news_error);
        findViewById(R.id.tv_news_back).setOnClickListener(this);
        findViewById(R.id.bt_news_retry).setOnClickListener(this);

        // "newsId" wins, and "mId" is read only when "newsId" is missing. With neither extra the
        // result is -1.
        newsId = getIntent().getIntExtra("newsId", getIntent().getIntExtra("mId", -1));
        if (newsId == -1) {
            ToastUtils.showShortToast("文章不存在");
            finish();
            // finish() does not stop this method, so the return keeps the URL and WebView from
            // being built for a missing article.
            return;
        }
        // Example: id 42 with "userUp" gives base + "article?id=42&type=android&user_up=1", and
        // both flags add "&platform=1" after that.
        url = AppConfig.getBaseUrl() + "article?id=" + newsId + "&type=android";
        // SearchArticleAdapter passes "" here for ordinary articles, so only the exact text
        // "userUp" adds the flag.
        if ("userUp".equals(getIntent().getStringExtra("userUp"))) {
            url += "&user_up=1";
        }
        if ("platform".equals(getIntent().getStringExtra("isPlatform"))) {
            url += "&platform=1";
        }

        // The WebView is created here rather than inflated, so onDestroy must remove it from its
        // parent itself.
        webView = new WebView(MyApplication.getContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) findViewById(R.id.fl_news_web)).addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // This goes with the next line so the page is laid out at its own viewport width and
        // scaled to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Only main-frame errors count. A failed image or script leaves the page shown, and a
            // null request is treated as a main-frame error.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.isForMainFrame()) {
                    pageError = true;
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            // onPageFinished still fires after a failed load. The flag keeps the error panel up
            // and stops the error page's title from replacing the header.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!pageError) {
                    errorView.setVisibility(View.GONE);
                    // When the page has no title, the header keeps the text it already had.
                    if (!TextUtils.isEmpty(view.getTitle())) {
                        titleView.setText(view.getTitle());
                    }
                }
                // The flag is cleared so the next load, such as a retry, starts without the old
                // error.
                pageError = false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_news_back:
                // The web history is walked first, and the screen closes only when there is no
                // page to go back to.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.bt_news_retry:
                // The panel is hidden before reloading. If the reload fails, onReceivedError shows
                // it again.
                errorView.setVisibility(View.GONE);
                webView.loadUrl(url);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is detached from its FrameLayout before destroy(), and the field is nulled
            // so later back or key handling skips it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
