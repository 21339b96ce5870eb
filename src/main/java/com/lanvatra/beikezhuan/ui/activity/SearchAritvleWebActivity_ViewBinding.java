/*
 * Binds four layout views of SearchAritvleWebActivity into its public fields in the constructor
 * and clears them again in unbind; the activity's own code reads those fields in between.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.doujia.myzq.R;

public class SearchAritvleWebActivity_ViewBinding implements Unbinder {
  public SearchAritvleWebActivity target;

  @UiThread
  public SearchAritvleWebActivity_ViewBinding(SearchAritvleWebActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type throws, and the message names the
    // field.
    target.webTvTitle = Utils.findRequiredViewAsType(source, R.id.web_tv_title, "field 'webTvTitle'", TextView.class);
    target.mRLWebRoot = Utils.findRequiredViewAsType(source, R.id.rl_web_root, "field 'mRLWebRoot'", RelativeLayout.class);
    target.mBtRetry = Utils.findRequiredViewAsType(source, R.id.bt_retry, "field 'mBtRetry'", Button.class);
    target.mErrorRoot = Utils.findRequiredViewAsType(source, R.id.ll_error_root, "field 'mErrorRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAritvleWebActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webTvTitle = null;
    target.mRLWebRoot = null;
    target.mBtRetry = null;
    target.mErrorRoot = null;
  }
}
