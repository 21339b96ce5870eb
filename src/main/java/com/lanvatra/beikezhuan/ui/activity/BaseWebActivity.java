/*
 * Base activity for a web page screen built on AgentWeb; it does not extend BaseCompatActivity, so
 * it has no view binding, status bar handling or analytics. onCreate inflates the layout and runs
 * initViews, builds the AgentWeb inside getWebParent(), loads getUrl(), then hands the instance to
 * onWebReady. Overridable methods supply each AgentWeb component, and page titles reach
 * updateTitle through a chrome middleware. Pause, resume, destroy and key events go to AgentWeb
 * first.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.doujia.myzq.R;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import me.yokeyword.fragmentation.SupportActivity;

import unnamed.AlertProgressDialog;
import unnamed.AppExitHelper;

public abstract class BaseWebActivity extends SupportActivity {

    public AlertProgressDialog progressDialog;

    public AgentWeb agentWeb;

    public abstract ViewGroup getWebParent();

    public abstract String getUrl();

    public abstract void onWebReady(AgentWeb agentWeb);

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void updateTitle(String title);

    public void showProgress(String message) {
        // A dialog already showing is closed before its message changes and it is shown again;
        // this needs initActivity to have created the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * initViews runs after setContentView and the dialog exist, so a subclass can find the view it
     * later returns from getWebParent.
     */
    public final void initActivity(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        progressDialog = new AlertProgressDialog(this, R.style.BDAlertDialog);
        initViews(savedInstanceState);
        AppExitHelper.getInstance().addActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity(savedInstanceState);

        // initWeb must follow initActivity because getWebParent needs the inflated layout;
        // onWebReady then receives the built instance.
        initWeb();
        this.onWebReady(agentWeb);
    }

    public void initWeb() {
        // The web view fills its parent. The hook methods below return null by
        // default, and subclasses override them to supply their own components.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(getWebParent(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())
                .setWebChromeClient(getWebChromeClient())
                .setWebViewClient(getWebViewClient())
                .setWebView(getWebView())
                .setPermissionInterceptor(getPermissionInterceptor())
                .setWebLayout(getWebLayout())
                .setAgentWebUIController(createWebUIController())
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setOpenOtherPageWays(getOpenOtherPageWays())
                .useMiddlewareWebChrome(createWebChromeClient()) //设置WebChromeClient中间件，支持多个WebChromeClient
                .useMiddlewareWebClient(createWebClient())
                .setAgentWebWebSettings(createWebSettings())
                .setMainFrameErrorView(getErrorViewLayoutId(), getErrorViewTargetId())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(getUrl());

        // The disk cache is cleared on every creation, after the URL has been requested.
        AgentWebConfig.clearDiskCache(this);
    }


    public IAgentWebSettings createWebSettings() {
        return AbsAgentWebSettings.getInstance();
    }

    public DefaultWebClient.OpenOtherPageWays getOpenOtherPageWays() {
        return null;
    }


    @ColorInt
    public int getIndicatorColor() {
        return Color.WHITE;
    }

    public int getIndicatorHeight() {
        return 1;
    }

    public AgentWebUIControllerImplBase createWebUIController() {
        return null;
    }


    /**
     * Middleware that keeps the default chrome behaviour and passes each received page title to
     * updateTitle.
     */
    public MiddlewareWebChromeBase createWebChromeClient() {
        return new MiddlewareWebChromeBase() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateTitle(title);
            }
        };
    }

    /**
     * Empty middleware, so pages load as with the default client; subclasses override this to
     * intercept.
     */
    public MiddlewareWebClientBase createWebClient() {
        return new MiddlewareWebClientBase() {

        };
    }

    public WebChromeClient getWebChromeClient() {
        return null;
    }

    public WebViewClient getWebViewClient() {
        return null;
    }

    public WebView getWebView() {
        return null;
    }


    public IWebLayout getWebLayout() {
        return null;
    }

    public int getErrorViewLayoutId() {
        return R.layout.error_view;
    }

    public int getErrorViewTargetId() {
        return -1;
    }


    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {

        // The null check covers destruction before initWeb has assigned agentWeb.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        AppExitHelper.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // In pause, resume and destroy, the web view is notified before the activity's own super
        // call.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to AgentWeb first. When it consumes one, such as Back while the page has
        // history, the activity's default handling, which would finish it, is skipped.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
