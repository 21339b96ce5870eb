/*
 * Base for fragments that inflate a layout from getLayoutId, bind views with ButterKnife and own a
 * loading dialog. onViewCreated runs setup in a fixed order: lock the activity to portrait, bind
 * views, handleArguments, initDialog, then initViews. Because of that order, subclass view setup
 * can rely on bound views and an existing dialog. onDestroyView dismisses the dialog and unbinds
 * the views.
 */
package com.lanvatra.beikezhuan.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.doujia.myzq.R;

import me.yokeyword.fragmentation.SupportFragment;

import unnamed.LoadingDialog;

public abstract class BaseCompatFragment extends SupportFragment {

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews(View view, @Nullable Bundle savedInstanceState);

    public View rootView;
    public Activity activity;

    /**
     * Casts the attached context to Activity, so the host must be an Activity or the cast throws
     * ClassCastException.
     */
    public final void storeActivity(Context context) {
        activity = (Activity) context;
    }

    public Unbinder unbinder;
    public LoadingDialog loadingDialog;

    /**
     * Needs the dialog that initDialog creates, so it must not run before onViewCreated. A dialog
     * that is already showing is dismissed first, then shown again with the new message.
     */
    public void showLoading(String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        storeActivity(context);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container, because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        unbinder = ButterKnife.bind(this, view);
        // Arguments are handled before initDialog and initViews, so both can use values the
        // subclass read from them.
        handleArguments(getArguments());
        initDialog();
        initViews(view, savedInstanceState);
    }

    /**
     * 处理Arguments
     * 子类进行重写
     */
    public void handleArguments(Bundle arguments) {

    }

    /**
     * The MVP subclass overrides this to also create and attach its presenter, so the presenter
     * exists by the time initViews runs.
     */
    public void initDialog() {
        loadingDialog = new LoadingDialog(activity, R.style.BDAlertDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A loading dialog still showing goes with the view.
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Back press: pops this fragment when more than one entry is on the back stack
    @Override
    public boolean onBackPressedSupport() {
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            pop();
            return true;
        }
        return false;
    }
}
