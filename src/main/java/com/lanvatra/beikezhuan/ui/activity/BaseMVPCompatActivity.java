/*
 * Adds a presenter and model to BaseCompatActivity, wires them during initData, and routes
 * BaseView loading and toast calls to the inherited progress dialog and Toast.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.widget.Toast;

import unnamed.ActivityTracker;
import unnamed.BaseModel;
import unnamed.BaseView;
import unnamed.FragmentPresenter;
import unnamed.ToastUtils;

public abstract class BaseMVPCompatActivity<P extends FragmentPresenter, M extends BaseModel> extends
        BaseCompatActivity implements BaseView {

    public P presenter;
    public M model;


    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showLoading(String message) {
        showProgress(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        ActivityTracker.remove(this);
        ToastUtils.cancelToast();
    }

    public abstract FragmentPresenter createPresenter();

    @Override
    public void initData() {
        super.initData();
        // The casts to P and M are unchecked. The view is attached only when both the presenter
        // and the model it creates are non-null.
        this.presenter = (P) createPresenter();
        if (this.presenter != null) {
            this.model = (M) this.presenter.createModel();
            if (this.model != null) {
                this.presenter.attachView(this.model, this);
            }
        }
    }

    @Override
    public void showToast(String message) {
        // Uses the application context that initData stored, not the activity.
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }
}
