/*
 * Holds ButterKnife view bindings for VideoWebActivity. The constructor looks up the six views in
 * source by id and type and stores them in the activity's fields. unbind() clears the same fields
 * and drops the target. The target field doubles as the bound flag, so unbind() may run once after
 * construction and throws on a second call.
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

/**
 * Binds the six views of VideoWebActivity. findRequiredViewAsType throws if a view id is missing
 * or the view has another type.
 */
public class VideoWebActivity_ViewBinding implements Unbinder {
  /**
   * target is null after unbind(), which is how a repeated call is detected.
   */
  public VideoWebActivity target;

  @UiThread
  public VideoWebActivity_ViewBinding(VideoWebActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when the lookup fails.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.rl_web_root, "field 'mRoot'", RelativeLayout.class);
    target.mRLWebRoot = Utils.findRequiredViewAsType(source, R.id.rl_video_web_root, "field 'mRLWebRoot'", RelativeLayout.class);
    target.mBtRetry = Utils.findRequiredViewAsType(source, R.id.bt_retry, "field 'mBtRetry'", Button.class);
    target.mErrorRoot = Utils.findRequiredViewAsType(source, R.id.ll_error_root, "field 'mErrorRoot'", LinearLayout.class);
    target.mTvEsoterica = Utils.findRequiredViewAsType(source, R.id.tv_esoterica, "field 'mTvEsoterica'", TextView.class);
    target.webTvTitle = Utils.findRequiredViewAsType(source, R.id.web_tv_title, "field 'webTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared before the views are nulled, so an
    // exception partway through still leaves the binding marked as cleared.
    VideoWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mRLWebRoot = null;
    target.mBtRetry = null;
    target.mErrorRoot = null;
    target.mTvEsoterica = null;
    target.webTvTitle = null;
  }
}
