/*
 * Lets the user enter an invite code and binds it to the account through ShareApi. A tap on the
 * button trims the input, rejects it if empty, then hides the keyboard, shows a progress dialog
 * and subscribes to the request. submitDisposable acts as the in-flight marker: while it is set,
 * further submits are ignored. Both callbacks clear it, and onDestroy disposes it. On success the
 * code updates stored preferences, may post an event and closes the screen; on failure the error
 * goes to NavigationHelper.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.FillInviteCodeBean;
import com.lanvatra.beikezhuan.presenter.bean.FillInviteCodeBeanEventBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import unnamed.AppConfig;
import unnamed.ApiClient;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import unnamed.NavigationHelper;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.SpUtils;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;
import unnamed.DisplayUtil;

/**
 * <pre>
 *     desc   : 用户填写邀请码界面
 * </pre>
 */
public class FillInviteCodeActivity extends BaseCompatActivity {

    /**
     * Bound in initViews; submitInviteCode reads it and hideKeyboard uses its window token.
     */
    EditText inviteCodeEdit;

    /**
     * Non-null only while a bind request is pending; it is cleared in both callbacks so the user
     * can submit again after a reply.
     */
    private Disposable submitDisposable;

    @Override
    public boolean isTransparentStatusBarEnabled() {
        return super.isTransparentStatusBarEnabled();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        //设置状态栏为白色
        View statusBar = findViewById(R.id.view_statusbar);
        StatusBarUtil.setStatusBarView(statusBar, Color.WHITE, DisplayUtil.getStatusBarHeight(this));

        inviteCodeEdit = findViewById(R.id.et_invite_code);
        Button submitButton = findViewById(R.id.bt_sure);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviteCode();
            }
        });
    }


    private void hideKeyboard(){
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inviteCodeEdit.getWindowToken(), 0);
        }
    }

    private void submitInviteCode(){
        // Trimming first means input made only of whitespace is rejected as empty.
        String input = inviteCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShortToast("请输入邀请码");
            return;
        }
        bindInviteCode(input);
    }


    private void bindInviteCode(String inviteCode) {
        // Stops a double tap from sending a second request while the first is pending.
        if (submitDisposable != null) {
            return;
        }
        hideKeyboard();
        showProgress("正在提交...");
        ShareApi apiService = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
        submitDisposable = apiService.bindInvite(inviteCode).compose(RxSchedulers.<HttpResult<FillInviteCodeBean>>applySchedulers()).subscribe(
                new Consumer<HttpResult<FillInviteCodeBean>>() {
                    @Override
                    public void accept(HttpResult<FillInviteCodeBean> httpResult) {
                        // Clears the in-flight marker before anything else, so the button works
                        // again if the screen stays open.
                        submitDisposable = null;
                        dismissProgress();
                        // The invite-perfect-menu flag is set to false and the toast is shown on
                        // every successful reply, before the body is checked.
                        SpUtils.put(MyApplication.getContext(),"invite_perfect_menu", false);
                        ToastUtils.showShortToast("修改成功");
                        if (httpResult != null) {
                            FillInviteCodeBean bean = httpResult.getData();
                            if (bean != null) {
                                FillInviteCodeBean.ExtraDataBean extraDataBean = bean.mExtraData;
                                // user_level and team_menu are stored, and the event is posted,
                                // only when the reply carries extra data; without it the screen
                                // still finishes.
                                if (extraDataBean != null) {
                                    int level = extraDataBean.mUserLevel;
                                    SpUtils.put(MyApplication.getContext(), "user_level", level);
                                    boolean teamMenu = extraDataBean.mTeamMenu;
                                    SpUtils.put(MyApplication.getContext(), "team_menu", teamMenu);
                                    EventBus.getDefault().post(new FillInviteCodeBeanEventBean());
                                }
                            }
                        }
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The marker is cleared on error too; without this, every later submit
                        // would be silently ignored.
                        submitDisposable = null;
                        dismissProgress();
                        NavigationHelper.showError(throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the RxJava callbacks, so finish, the preference writes and the toasts do
        // not run after the screen is gone.
        if (submitDisposable != null) {
            submitDisposable.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fill_invite_code;
    }

}
