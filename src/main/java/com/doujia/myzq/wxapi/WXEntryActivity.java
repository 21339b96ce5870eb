/*
 * Receives WeChat SDK callbacks for this app and turns each auth response into either a sign-in or
 * a binding result. initViews builds the IWXAPI from the app id resource and hands it the
 * launching intent, and onNewIntent does the same for a reused instance; handleIntent then calls
 * onReq or onResp. onResp sends sign-in codes to the presenter, whose answer comes back through
 * onUserInfoSuccess or onUserInfoFailed. Every other auth response becomes a local broadcast to
 * this package. Each path ends in finish(), so the screen never stays open.
 */
package com.doujia.myzq.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.ui.activity.BaseMVPCompatActivity;
import com.lanvatra.beikezhuan.ui.activity.BindOldActivity;
import com.lanvatra.beikezhuan.ui.activity.MainActivity;
import com.lanvatra.beikezhuan.ui.activity.WXLoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppExitHelper;
import unnamed.FragmentPresenter;
import unnamed.LoginModel;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.WxUserInfoPresenter;
import unnamed.WxUserInfoProtocol;

/**
 * WeChat's answer to this app's requests (WeChat opens <package>.wxapi.WXEntryActivity). A
 * sign-in code is turned into the user (WxUserInfoPresenter); a binding code goes to
 * WithdrawActivity as the local broadcast host + "_wxaction".
 */
public class WXEntryActivity extends BaseMVPCompatActivity<WxUserInfoPresenter, LoginModel>
        implements IWXAPIEventHandler, WxUserInfoProtocol.View {

    /** "wx_request_result" values of the binding broadcast. */
    public static final int RESULT_DENIED = 4;
    public static final int RESULT_CANCEL = 5;
    /**
     * RESULT_OK is the only result that carries the "wx_auth_code" extra.
     */
    public static final int RESULT_OK = 6;

    /**
     * Assigned in initViews; onNewIntent dereferences it, so initViews must have run before a
     * second intent arrives.
     */
    public IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_entry;
    }

    @Override
    public FragmentPresenter createPresenter() {
        return WxUserInfoPresenter.newInstance();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.appID), false);
        // A false result means the intent was not a callback the SDK could dispatch, so there is
        // nothing to wait for and the screen closes.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent() calls on the newest callback instead
        // of the first launch.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only SendAuth responses are handled; any other response type closes the screen without
        // feedback.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
            return;
        }
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // The null check comes before startsWith; a state that is null or lacks the login prefix
        // falls through to the binding path.
        if (resp.state != null && resp.state.startsWith(WXLoginActivity.LOGIN_STATE)) {
            // Both an ERR_OK code and a non-empty auth code are required; ERR_OK with an empty
            // code gets the failure toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(resp.code)) {
                showLoading("正在登录...");
                // The activity stays open behind the loading indicator until the presenter calls
                // back onUserInfoSuccess or onUserInfoFailed.
                presenter.fetchUserInfo(resp.code, resp.state);
            } else {
                ToastUtils.showShortToast(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信登录" : "微信授权失败");
                finish();
            }
            // Returning here keeps sign-in responses from also sending the binding broadcast.
            return;
        }
        // 绑定微信: WithdrawActivity waits for the code.
        Intent intent = new Intent(getString(R.string.host) + "_wxaction");
        intent.setPackage(getPackageName());
        // ERR_OK maps to 6 plus the code and ERR_USER_CANCEL maps to 5; every other error code
        // ends up as 4.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            intent.putExtra("wx_request_result", RESULT_OK);
            intent.putExtra("wx_auth_code", resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            intent.putExtra("wx_request_result", RESULT_CANCEL);
        } else {
            intent.putExtra("wx_request_result", RESULT_DENIED);
        }
        // LocalBroadcastManager delivers only to receivers already registered in this process, so
        // the result is dropped if none is listening.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onUserInfoSuccess() {
        hideLoading();
        // Earlier screens are closed first, so the page opened next starts a fresh stack.
        AppExitHelper.getInstance().finishAllActivities();
        // A non-empty stored value under this key leads to MainActivity; a missing or empty value
        // leads to BindOldActivity.
        if (!TextUtils.isEmpty(SpUtils.getString(MyApplication.getContext(), "xpqod"))) {
            openPage(MainActivity.class);
        } else {
            // A WeChat account not linked to a user yet: bind an existing account or a phone.
            openPage(BindOldActivity.class);
        }
        finish();
    }

    @Override
    public void onUserInfoFailed() {
        // On failure nothing is opened, and the user is back on whatever screen was underneath.
        hideLoading();
        finish();
    }

    @Override
    public void showMessage(String message) {
        // The presenter's messages are shown as short toasts.
        ToastUtils.showShortToast(message);
    }
}
