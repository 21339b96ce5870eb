/*
 * Edits and saves the user's zhifubao account. Both fields are prefilled from the realName and
 * zhifubaoAccount intent extras, and the save button validates them and sends them through
 * ShareApi.bindZhifubao. On success a local refresh broadcast goes out and the screen closes; on
 * error the failure is shown and the user may try again.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import unnamed.ApiClient;
import unnamed.AppConfig;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.DisplayUtil;
import unnamed.NavigationHelper;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

public class BindZhifubaoActivity extends BaseCompatActivity {

    /**
     * Non-null only while a save request is in flight; both callbacks set it back to null, and
     * onDestroy disposes it.
     */
    private Disposable saveSubscription;

    private EditText tv_realname;
    private EditText tv_zhifubao_account;
    private String realName;
    private String zhifubaoAccount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_zhifubao;
    }

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE, DisplayUtil.getStatusBarHeight(this));

        realName = getIntent().getStringExtra("realName");
        zhifubaoAccount = getIntent().getStringExtra("zhifubaoAccount");

        tv_realname = findViewById(R.id.tv_realname);
        tv_zhifubao_account = findViewById(R.id.tv_zhifubao_account);

        findViewById(R.id.bt_save).setOnClickListener((view)->{
            saveAccount();
        });

        // Both extras are optional; an absent one leaves its field empty.
        if (realName != null){
            tv_realname.setText(realName);
        }

        if (zhifubaoAccount != null){
            tv_zhifubao_account.setText(zhifubaoAccount);
        }

    }

    private void saveAccount() {
        realName = tv_realname.getText().toString().trim();
        // Values are trimmed first, so input made only of spaces is rejected as empty.
        if (realName == null || TextUtils.isEmpty(realName)){
            ToastUtils.showShortToast("请输入支付宝绑定的真实姓名！");
            return;
        }
        zhifubaoAccount = tv_zhifubao_account.getText().toString().trim();
        if (zhifubaoAccount == null || TextUtils.isEmpty(zhifubaoAccount)){
            ToastUtils.showShortToast("请输入支付宝账号！");
            return;
        }

        // A tap while a request is still pending is ignored rather than sending a second one.
        if (saveSubscription != null){
            return;
        }

        showProgress("正在保存中...");
        // Scheduling comes from RxSchedulers.applySchedulers, and the returned Disposable is kept
        // to mark the request as pending.
        saveSubscription = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .bindZhifubao(realName,zhifubaoAccount)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult httpResult) throws Exception {
                        dismissProgress();
                        saveSubscription = null;
                        Intent intent = new Intent();
                        // The action is the host string resource followed by "_refresh", sent only
                        // inside this app through LocalBroadcastManager.
                        intent.setAction(getResources().getString(R.string.host)+"_refresh");
                        LocalBroadcastManager.getInstance(BindZhifubaoActivity.this).sendBroadcast(intent);
                        ToastUtils.showShortToast("保存成功，去提现吧！");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Cleared on error too, so save can be tapped again once the error has
                        // been shown.
                        saveSubscription = null;
                        dismissProgress();
                        NavigationHelper.showError(throwable);
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveSubscription != null){
            saveSubscription.dispose();
        }
    }
}
