// Stand-in for AgentWeb 4.x AgentWeb: builds an android.webkit.WebView into a parent view, with progress bar, client chains, JS objects, lifecycle and back handling.
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    public final CommonBuilder mBuilder;
    public final Activity mActivity;
    public FrameLayout mWebParent;
    public WebView mWebView;
    public ProgressBar mIndicator;
    public AgentWebUIControllerImplBase mUIController;
    public boolean mIsReady;

    AgentWeb(CommonBuilder builder) {
        this.mBuilder = builder;
        this.mActivity = builder.mActivity;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * Creates the WebView in its parent and applies settings and clients.
     */
    AgentWeb ready() {
        CommonBuilder b = mBuilder;
        mWebParent = new FrameLayout(mActivity);
        if (b.mWebLayout != null) {
            mWebView = b.mWebLayout.getWebView();
            mWebParent.addView(b.mWebLayout.getLayout(), new FrameLayout.LayoutParams(-1, -1));
        } else {
            mWebView = b.mWebView != null ? b.mWebView : new WebView(mActivity);
            mWebParent.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (b.mIndicatorHeightDp > 0) {
            // The stub draws the loading indicator as a platform horizontal ProgressBar tinted to
            // the given colour, unlike AgentWeb, which draws its own indicator view.
            mIndicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mIndicator.setMax(100);
            mIndicator.setProgressTintList(ColorStateList.valueOf(b.mIndicatorColor));
            mIndicator.setVisibility(View.GONE);
            int height = (int) (b.mIndicatorHeightDp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
            mWebParent.addView(mIndicator, new FrameLayout.LayoutParams(-1, height));
        }
        b.mViewGroup.addView(mWebParent, b.mLayoutParams);

        (b.mAgentWebSettings != null ? b.mAgentWebSettings : AbsAgentWebSettings.getInstance()).toSetting(mWebView);
        mUIController = b.mUIController != null ? b.mUIController : new AgentWebUIControllerImplBase();
        mUIController.bindSupportWebParent(mActivity, mWebParent, b.mErrorLayoutRes, b.mReloadViewId);

        // Middlewares first (in the order given), then AgentWeb's own client, then the caller's client.
        android.webkit.WebViewClient webClient = new DefaultWebClient(mActivity, b.mWebViewClient, mUIController,
                b.mInterceptUnknownUrl, b.mOpenOtherPageWays);
        for (int i = b.mWebClientMiddlewares.size() - 1; i >= 0; i--) {
            b.mWebClientMiddlewares.get(i).setDelegate(webClient);
            webClient = b.mWebClientMiddlewares.get(i);
        }
        mWebView.setWebViewClient(webClient);
        android.webkit.WebChromeClient chromeClient = new DefaultChromeClient(b.mWebChromeClient);
        for (int i = b.mWebChromeMiddlewares.size() - 1; i >= 0; i--) {
            b.mWebChromeMiddlewares.get(i).setDelegate(chromeClient);
            chromeClient = b.mWebChromeMiddlewares.get(i);
        }
        mWebView.setWebChromeClient(chromeClient);
        mIsReady = true;
        return this;
    }

    AgentWeb go(String url) {
        if (!mIsReady) {
            ready();
        }
        mWebView.loadUrl(url);
        if (mIndicator != null && url != null && !url.isEmpty()) {
            mIndicator.setProgress(0);
            mIndicator.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                if (mBuilder.mSecurityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                    throw new IllegalArgumentException(object.getClass().getName() + " has no @JavascriptInterface method");
                }
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    private static boolean hasJavascriptInterface(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                mWebView.resumeTimers();
                mWebView.stopLoading();
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            }
        };
    }

    /**
     * The back key goes back in the page history; false when there is none.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * AgentWeb's own chrome client: progress bar, JS alerts and location permission; the caller's client goes first.
     */
    private class DefaultChromeClient extends WebChromeClientDelegate {
        DefaultChromeClient(android.webkit.WebChromeClient client) {
            setDelegate(client);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mIndicator != null) {
                mIndicator.setProgress(newProgress);
                mIndicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (super.onJsAlert(view, url, message, result)) {
                return true;
            }
            mUIController.onJsAlert(view, url, message);
            result.confirm();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            PermissionInterceptor interceptor = mBuilder.mPermissionInterceptor;
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            boolean refused = interceptor != null && interceptor.intercept(mWebView.getUrl(), permissions, "location");
            boolean granted = mActivity.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED;
            callback.invoke(origin, !refused && granted, false);
        }
    }

    public static final class AgentBuilder {
        final Activity mActivity;

        AgentBuilder(Activity activity) {
            this.mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(mActivity, viewGroup, layoutParams));
        }
    }

    public static final class IndicatorBuilder {
        final CommonBuilder mCommonBuilder;

        IndicatorBuilder(CommonBuilder commonBuilder) {
            this.mCommonBuilder = commonBuilder;
        }

        /**
         * A progress bar of this colour and height (dp) along the top while a page loads.
         */
        public CommonBuilder useDefaultIndicator(@ColorInt int color, int heightDp) {
            mCommonBuilder.mIndicatorColor = color;
            mCommonBuilder.mIndicatorHeightDp = heightDp;
            return mCommonBuilder;
        }
    }

    public static final class CommonBuilder {
        final Activity mActivity;
        final ViewGroup mViewGroup;
        final ViewGroup.LayoutParams mLayoutParams;
        int mIndicatorColor;
        int mIndicatorHeightDp;
        WebChromeClient mWebChromeClient;
        WebViewClient mWebViewClient;
        WebView mWebView;
        PermissionInterceptor mPermissionInterceptor;
        IWebLayout mWebLayout;
        AgentWebUIControllerImplBase mUIController;
        boolean mInterceptUnknownUrl;
        DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays;
        final List<MiddlewareWebChromeBase> mWebChromeMiddlewares = new ArrayList<>();
        final List<MiddlewareWebClientBase> mWebClientMiddlewares = new ArrayList<>();
        IAgentWebSettings mAgentWebSettings;
        int mErrorLayoutRes;
        int mReloadViewId = -1;
        SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;

        CommonBuilder(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
            this.mActivity = activity;
            this.mViewGroup = viewGroup;
            this.mLayoutParams = layoutParams;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            this.mWebView = webView;
            return this;
        }

        public CommonBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.mPermissionInterceptor = permissionInterceptor;
            return this;
        }

        public CommonBuilder setWebLayout(IWebLayout webLayout) {
            this.mWebLayout = webLayout;
            return this;
        }

        public CommonBuilder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            this.mUIController = uiController;
            return this;
        }

        /**
         * Links with schemes no page can show are kept from the WebView and offered to other apps.
         */
        public CommonBuilder interceptUnkownUrl() {
            this.mInterceptUnknownUrl = true;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            this.mOpenOtherPageWays = openOtherPageWays;
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            mWebChromeMiddlewares.add(middleware);
            return this;
        }

        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            mWebClientMiddlewares.add(middleware);
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings agentWebSettings) {
            this.mAgentWebSettings = agentWebSettings;
            return this;
        }

        /**
         * The layout shown when the page fails to load; a tap on reloadViewId (-1 = anywhere) reloads.
         */
        public CommonBuilder setMainFrameErrorView(int errorLayoutRes, int reloadViewId) {
            this.mErrorLayoutRes = errorLayoutRes;
            this.mReloadViewId = reloadViewId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            this.mSecurityType = securityType;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
