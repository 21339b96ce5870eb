/*
 * Base activity that sets up the window, layout, view binding, progress dialog and exit tracking
 * in a fixed order during onCreate, leaving getLayoutId and initViews to subclasses. Overridable
 * hooks such as isSlidingEnabled, isTransparentStatusBarEnabled and useTransition change that
 * behaviour per screen. openPage and finish add custom animations when transitions are enabled,
 * and onResume/onPause report each screen to Umeng analytics.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.widget.SlidingLayout;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.AlertProgressDialog;
import unnamed.AppExitHelper;
import unnamed.DisplayUtil;
import unnamed.NavigationHelper;

public abstract class BaseCompatActivity extends SupportActivity {

    public Context context;
    public boolean transitionEnabled;
    public AlertProgressDialog progressDialog;

    public boolean isSlidingEnabled() {
        return false;
    }

    public boolean isTransparentStatusBarEnabled() {
        return true;
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSlidingEnabled()) {
            SlidingLayout slidingLayout = new SlidingLayout(this);
            slidingLayout.attachToActivity(this);
        }

        initActivity(savedInstanceState);

        DisplayUtil.setupDisplay(this);
    }

    /**
     * Order matters. Status bar flags are set before the layout is inflated, and ButterKnife binds
     * only after setContentView so the views exist. initData runs before initViews so context,
     * transitionEnabled and, in subclasses, the presenter are ready when views are set up.
     */
    public final void initActivity(Bundle savedInstanceState) {
        if (isTransparentStatusBarEnabled()) {
            setTransparentStatusBar();
        }
        setContentView(getLayoutId());

        ButterKnife.bind(this);

        // Created before initViews so showProgress can be called from there; showProgress has no
        // null check and relies on this.
        progressDialog = new AlertProgressDialog(this, R.style.BDAlertDialog);

        initData();
        initViews(savedInstanceState);

        // Each activity registers here and onDestroy removes it, so every addActivity has a
        // matching removal.
        AppExitHelper.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing would leak its window with this activity.
        dismissProgress();
        AppExitHelper.getInstance().removeActivity(this);
    }


    /**
     * On Lollipop and up the layout extends under a transparent status bar. On KitKat a
     * translucent flag is ORed into the existing window flags. Older versions keep the normal bar.
     */
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initData() {
        // context is the application context, not this activity, so it suits toasts but not
        // dialogs.
        this.context = NavigationHelper.getAppContext();

        // useTransition() decides whether openPage and finish use the custom animations.
        this.transitionEnabled = useTransition();
    }

    /**
     * Subclasses return false to open and close without the custom animations.
     */
    public boolean useTransition() {
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public void openPage(final Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        if (this.transitionEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }


    public void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is overridden right after super.finish(), which is when Android
        // expects it.
        if (this.transitionEnabled) {
            overridePendingTransition(R.anim.activity_finish_trans_in, R.anim.activity_finish_trans_out);
        }
    }

}
