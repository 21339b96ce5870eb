/*
 * This is the sign-in screen. initViews creates the WeChat API object and wires the two buttons.
 * The WeChat button calls loginWechat, which checks that WeChat is installed, registers the app id
 * and sends an auth request whose state starts with LOGIN_STATE. WeChat's answer arrives in
 * wxapi.WXEntryActivity rather than here, and onDestroy detaches the API object.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.doujia.myzq.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.ToastUtils;

/**
 * 登录页: WeChat sign-in (the answer comes back through wxapi.WXEntryActivity) or the phone login.
 */
public class WXLoginActivity extends BaseCompatActivity implements View.OnClickListener {

    /** Prefix of the state of a sign-in request; other WeChat auth answers are binding requests. */
    public static final String LOGIN_STATE = "wx_login_";

    /**
     * wxApi is created once per activity in initViews with the app id from resources and released
     * in onDestroy.
     */
    public IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.appID));
        findViewById(R.id.btn_wx_login).setOnClickListener(this);
        findViewById(R.id.tv_phone_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wx_login:
                loginWechat();
                break;
            case R.id.tv_phone_login:
                openPage(MzPhoneLoginActivity.class);
                break;
        }
    }

    /**
     * Asks WeChat for an auth code (scope snsapi_userinfo).
     */
    public final void loginWechat() {
        // Without WeChat installed, only a toast is shown and no request is registered or sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(getString(R.string.wx_not_installed));
            return;
        }
        // registerApp runs before every send, not only once at start-up.
        wxApi.registerApp(getString(R.string.appID));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Appending the current time gives each request a distinct state while keeping the prefix
        // that the answer handler checks.
        req.state = LOGIN_STATE + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    @Override
    public void onDestroy() {
        // The null check covers an activity destroyed before initViews created the API object.
        super.onDestroy();
        if (wxApi != null) {
            wxApi.detach();
        }
    }
}
