// Stand-in for AgentWeb 4.x AgentWebUIControllerImplBase: the error page over the WebView, JS alerts and the "open other app" prompt.
package com.just.agentweb;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {
    public Activity mActivity;
    public FrameLayout mWebParent;
    public int mErrorLayoutRes;
    public int mReloadViewId;
    public View mErrorView;

    void bindSupportWebParent(Activity activity, FrameLayout webParent, int errorLayoutRes, int reloadViewId) {
        this.mActivity = activity;
        this.mWebParent = webParent;
        this.mErrorLayoutRes = errorLayoutRes;
        this.mReloadViewId = reloadViewId;
    }

    /**
     * Covers the WebView with the error layout; tapping it (or its view reloadViewId) reloads the page.
     */
    public void onMainFrameError(final WebView view, int errorCode, String description, String failingUrl) {
        if (mErrorLayoutRes == 0 || mWebParent == null) {
            return;
        }
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(mActivity).inflate(mErrorLayoutRes, mWebParent, false);
            mErrorView.setClickable(true);
            View reload = mReloadViewId == -1 ? mErrorView : mErrorView.findViewById(mReloadViewId);
            (reload != null ? reload : mErrorView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.reload();
                }
            });
            mWebParent.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void onShowMainFrame() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    public void onJsAlert(WebView view, String url, String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks before leaving for another app; open runs when the user agrees.
     */
    public void onOpenPagePrompt(WebView view, String url, final Runnable open) {
        new AlertDialog.Builder(mActivity)
                .setMessage("是否允许打开其他应用？")
                .setNegativeButton("取消", null)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        open.run();
                    }
                })
                .show();
    }
}
