package com.lanvatra.beikezhuan.ui.fragment.base;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.lanvatra.beikezhuan.ui.activity.BaseCompatActivity;

import unnamed.BaseFragmentView;
import unnamed.BaseModel;
import unnamed.FragmentPresenter;

/**
 * Fragment base class for the MVP pattern. The presenter and model are created in initDialog, so
 * they exist before initViews.
 */
public abstract class BaseMVPCompatFragment<P extends FragmentPresenter, M extends BaseModel> extends BaseCompatFragment implements BaseFragmentView {

    public P presenter;
    public M model;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy, not onDestroyView, so the presenter outlives a destroyed view.
        if (presenter != null) {
            presenter.detach();
        }
    }

    public abstract FragmentPresenter createPresenter();

    @Override
    public void initDialog() {
        super.initDialog();
        // The presenter is attached only when both it and its model are non-null; otherwise
        // presenter may be set but never attached.
        // A recreated view gets a new presenter, so the earlier one is detached first.
        if (presenter != null) {
            presenter.detach();
        }
        presenter = (P) createPresenter();
        if (presenter != null) {
            model = (M) presenter.getModel();
            if (model != null) {
                presenter.attach(model, this);
            }
        }
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
    }

    public void startActivityOf(@NonNull Class<?> clazz) {
        ((BaseCompatActivity) activity).openPage(clazz);
    }
}
