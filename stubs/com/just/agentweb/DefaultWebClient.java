// Stand-in for AgentWeb 4.x DefaultWebClient: AgentWeb's own page client (other-app links, main-frame error page); the caller's client goes first.
package com.just.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

public class DefaultWebClient extends WebViewClientDelegate {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }

    public Activity mActivity;
    public AgentWebUIControllerImplBase mUIController;
    public boolean mInterceptUnknownUrl;
    public OpenOtherPageWays mOpenOtherPageWays;
    private boolean mMainFrameError;

    DefaultWebClient(Activity activity, android.webkit.WebViewClient client, AgentWebUIControllerImplBase uiController,
                     boolean interceptUnknownUrl, OpenOtherPageWays openOtherPageWays) {
        this.mActivity = activity;
        this.mUIController = uiController;
        this.mInterceptUnknownUrl = interceptUnknownUrl;
        this.mOpenOtherPageWays = openOtherPageWays == null ? OpenOtherPageWays.ASK : openOtherPageWays;
        setDelegate(client);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // tel:, mailto:, sms:, weixin:// and other schemes belong to other apps.
        if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) {
            openOtherApp(url);
            return true;
        }
        if (!mInterceptUnknownUrl) {
            return false;
        }
        if (mOpenOtherPageWays == OpenOtherPageWays.DERECT) {
            openOtherApp(url);
        } else if (mOpenOtherPageWays == OpenOtherPageWays.ASK) {
            mUIController.onOpenPagePrompt(view, url, new Runnable() {
                @Override
                public void run() {
                    openOtherApp(url);
                }
            });
        }
        return true;
    }

    private void openOtherApp(String url) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this link.
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mMainFrameError = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mMainFrameError = true;
        mUIController.onMainFrameError(view, errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mMainFrameError) {
            mUIController.onShowMainFrame();
        }
        super.onPageFinished(view, url);
    }
}
