/*
 * Opens a page in a WebView, tracks whether its main frame loaded, and offers to upload the page
 * currently shown as an article. startWebActivity passes the title and url as extras. onCreate
 * reads them, and initViews builds the WebView and starts the load. The WebViewClient callbacks
 * then switch between the page, an error view with a retry button and a lazily inflated loading
 * view. The url field is shared: onPageFinished overwrites it with the page actually shown, so
 * retry and uploadArticle act on the last page that finished without error rather than on the
 * starting address.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import unnamed.ApiClient;
import unnamed.ApiErrors;
import unnamed.AppConfig;
import unnamed.DisplayUtil;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

/**
 * Shows a search-result page in a WebView and lets the user upload it as an article. The upload
 * bar is shown only while the current page URL starts with the article prefix that uploadArticle() also
 * checks.
 */
public class SearchAritvleWebActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys: startWebActivity writes them and onCreate reads them back.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    @BindView(R.id.web_tv_title)
    public TextView webTvTitle;
    @BindView(R.id.rl_web_root)
    public RelativeLayout mRLWebRoot;
    @BindView(R.id.bt_retry)
    public Button mBtRetry;
    @BindView(R.id.ll_error_root)
    public LinearLayout mErrorRoot;
    // True 代表加载成功
    public boolean loaded;
    /**
     * Set by either onReceivedError callback and read by the onPageFinished that follows, which
     * then skips its success branch; a failed load therefore keeps the error view up instead of
     * showing the page.
     */
    public boolean hasError = false;
    public WebView webView;
    public String title;
    /**
     * Starts as the extra passed in and is replaced by WebView.getUrl() after every error-free
     * page finish, so retry reloads and uploadArticle sends the last page that finished cleanly.
     */
    public String url;
    /**
     * Inflated on the first retry only and kept in the web root afterwards; it is null until then,
     * which is why the client callbacks null-check it.
     */
    public View loadingView;
    /**
     * Upload progress overlay, inflated on the first upload and reused by later ones.
     */
    public View uploadView;
    public FrameLayout updataContainer;
    /**
     * Pending upload subscription; either upload callback sets it back to null, and onDestroy
     * disposes it if it is still set.
     */
    public Disposable disposable;

    /**
     * Opens this screen for the given url; initViews puts the title into the header TextView.
     */
    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, SearchAritvleWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public boolean useTransition() {
        return super.useTransition();
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_aritvle_web_activity;
    }

    public final ViewGroup getWebRoot() {
        return mRLWebRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 标题
        title = getIntent().getStringExtra(KEY_TITLE);
        url = getIntent().getStringExtra(KEY_URL);
        // Both extras are read before super.onCreate, so title and url already hold their values
        // during the base creation step.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressedSupport() {
        // Back steps through WebView history first, so leaving the screen takes one press per page
        // visited plus one more.
        if (webView.canGoBack()) {
            webView.goBack();

        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header back arrow behaves like the system back key: page history first, then
            // finish.
            case R.id.iv_back: {
                if (webView.canGoBack()) {
                    webView.goBack();

                } else {
                    this.finish();

                }
            }
            break;
            case R.id.btn_updata: {
                uploadArticle();
            }
            break;
            // Retry reloads url, which is the last page that finished or else the starting
            // address, and swaps the error view for the loading view; onPageFinished or
            // onReceivedError hides the loading view again.
            case R.id.bt_retry: {
                if (webView != null) {
                    webView.loadUrl(url);
                }
                if (mErrorRoot != null) {
                    mErrorRoot.setVisibility(View.GONE);
                }
                if (loadingView == null) {
                    // Inflated with attachToRoot false and then added explicitly, so the overlay
                    // sits above the WebView inside the same RelativeLayout.
                    loadingView = getLayoutInflater().inflate(R.layout.loading, getWebRoot(), false);
                    getWebRoot().addView(loadingView);
                }
                loadingView.setVisibility(View.VISIBLE);
                ((TextView) ButterKnife.findById(loadingView, R.id.tv_info)).setText("正在加载...");
            }
            break;
        }
    }

    /**
     * 构建 WebView 组件,进行Javascript的支持
     * 通过 WebSettings 设置 webView
     * 最终 webView.loadUrl(url);
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The upload bar keeps the visibility the layout gives it until onPageFinished or an error
        // callback switches it.
        updataContainer = findViewById(R.id.fl_updata);
        findViewById(R.id.btn_updata).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // 构建 WebView组件
        if (webView == null) {
            // Built with the application context and added by hand to mRLWebRoot so that it fills
            // it; the null check keeps a second call from adding another WebView.
            webView = new WebView(MyApplication.getContext());
            // 设置滚动条
            webView.setVerticalScrollBarEnabled(false);
            // 设置布局参数
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置 WebView所在位置
            webView.setLayoutParams(layoutParams);
            // 添加到该RelativeLayout容器
            mRLWebRoot.addView(webView);
        }
        // 失败重新加载的点击事件
        mBtRetry.setOnClickListener(this);

        // The status-bar spacer is white and exactly as tall as the status bar.
        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));
        webTvTitle.setText(title);
        // 设置webView
        WebSettings webSettings = webView.getSettings();
        // 设置WebView支持解码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置WebView的配置标准
        webSettings.setJavaScriptEnabled(true);// 打开Javascript
        webSettings.setUseWideViewPort(true);// 自适应手机屏幕
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);// 支持zoom层叠
        webSettings.setLoadWithOverviewMode(true);
        // 设置缓存模式，不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置dom存储
        webSettings.setDomStorageEnabled(true);

        // 监听页面加载状态
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 校验是否出错
                if (!hasError) {
                    loaded = true;
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    if (mErrorRoot != null) {
                        mErrorRoot.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    // Records the address actually shown, which can differ from the one requested
                    // after redirects or link clicks, then shows the upload bar only when that
                    // address starts with the article prefix. Example: a finished page under the
                    // prefix shows the bar, and a later click to any other site hides it.
                    SearchAritvleWebActivity.this.url = webView.getUrl();
                    if (SearchAritvleWebActivity.this.url.startsWith("https://mp.weixin.qq.com/")) {
                        updataContainer.setVisibility(View.VISIBLE);
                    } else {
                        updataContainer.setVisibility(View.GONE);
                    }
                }
                // Cleared on every finish, success or not, so one error suppresses only the next
                // finish and a following load such as a retry can succeed.
                hasError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Code-based error callback: it hides the page, the loading view and the upload
                // bar and leaves only the error view with its retry button.
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                loaded = false;
                if (mErrorRoot != null) {
                    mErrorRoot.setVisibility(View.VISIBLE);
                }
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                updataContainer.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default keeps each navigation, link clicks included, inside this
                // WebView, so onPageFinished sees every new page.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Request-based callback that reports failed subresources as well as pages; the
                // main-frame filter below makes it react like the code-based callback above.
                super.onReceivedError(view, request, error);
                // A failed image, script or other subresource leaves the page usable; only a
                // main-frame failure shows the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                hasError = true;
                loaded = false;
                if (mErrorRoot != null) {
                    mErrorRoot.setVisibility(View.VISIBLE);
                }
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                updataContainer.setVisibility(View.GONE);
            }
        });
        // webView加载Url地址
        webView.loadUrl(url);
    }

    /**
     * 用于上传webView中的网页数据
     */
    public final void uploadArticle() {
        // Repeats the onPageFinished prefix test on url, so an empty url or one outside the prefix
        // is refused with a toast before any view or network work.
        if (TextUtils.isEmpty(url) || !url.startsWith("https://mp.weixin.qq.com/")) {
            ToastUtils.showShortToast("请上传正确的文章");
            return;
        }
        if (uploadView == null) {
            // Inflated once into the web root and reused; each upload shows it with the uploading
            // text, and both result callbacks hide it again.
            uploadView = getLayoutInflater().inflate(R.layout.loading_with_upload, getWebRoot(), false);
            getWebRoot().addView(uploadView);
        }
        uploadView.setVisibility(View.VISIBLE);
        TextView tvInfo = ButterKnife.findById(uploadView, R.id.tv_info);
        tvInfo.setText("正在上传...");
        // 调用接口，上传文章
        disposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .uploadArticle(url)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) {
                        // On success the server's message is shown, the overlay is hidden and the
                        // upload page opens; disposable is set to null first so that onDestroy
                        // does not dispose a finished stream.
                        disposable = null;
                        ToastUtils.showShortToast(httpResult.getMessage());
                        uploadView.setVisibility(View.GONE);
                        openPage(ArtivleUpLoadActivity.class);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        disposable = null;
                        if (throwable instanceof ApiErrors.ApiException) {
                            // ApiException carries a server message in message. Other errors
                            // fall back to the throwable's own message.
                            ToastUtils.showShortToast(((ApiErrors.ApiException) throwable).message);
                        } else {
                            ToastUtils.showShortToast(throwable.getMessage());
                        }
                        uploadView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is emptied, stopped and detached from its parent, and only then
            // destroyed; setting the field to null makes the client callbacks' null checks skip it
            // if any of them arrive late.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // Disposing a pending upload stops its callbacks from touching uploadView or opening a
        // page after this screen is gone.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
