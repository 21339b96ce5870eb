package com.lanvatra.beikezhuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.doujia.myzq.wxapi.WXEntryActivity;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MzLoginWithPasswordUserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.RedPaperEvent;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.Request;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.LoginPresenter;
import unnamed.ShareApi;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and account jobs, each run from the app's start against the in-process server. */
public class AccountJobsTest extends AppTestCase {

    // ---- 1. phone login

    @Test
    public void phoneLoginStoresTheSessionAndOpensMain() throws Exception {
        MzPhoneLoginActivity login = phoneLogin();
        type(login, R.id.et_mzphonelogin_phonenumber, "13800000002");
        type(login, R.id.tiet_mzphonelogin_password, PASSWORD);
        RedPacketCatcher redPacket = new RedPacketCatcher();
        EventBus.getDefault().register(redPacket);
        login.findViewById(R.id.btn_mzphonelogin_login).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        EventBus.getDefault().unregister(redPacket);
        assertEquals("2", sp("id"));
        assertEquals(2, SpUtils.getInt(RuntimeEnvironment.getApplication(), "user_level"));
        assertTrue(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "team_menu"));
        assertTrue(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "is_show_red"));
        assertEquals("0.88", redPacket.event.amount);
        assertEquals("李池主", api().getUserInfo().blockingFirst().getData().getName());
    }

    @Test
    public void phoneLoginChecksInputAndShowsTheServersRefusal() throws Exception {
        MzPhoneLoginActivity login = phoneLogin();
        type(login, R.id.et_mzphonelogin_phonenumber, "1380000000");
        type(login, R.id.tiet_mzphonelogin_password, PASSWORD);
        assertFalse(login.loginButton.isEnabled());
        expectToast(() -> keyboardAction(login.passwordInput), "请输入正确的手机号");
        type(login, R.id.et_mzphonelogin_phonenumber, "13800000002");
        type(login, R.id.tiet_mzphonelogin_password, "");
        expectToast(() -> keyboardAction(login.passwordInput), "请输入密码");
        type(login, R.id.tiet_mzphonelogin_password, "654321");
        expectToast(() -> login.loginButton.performClick(), "手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", sp("xpqod"));
    }

    // ---- 2. forgotten password

    @Test
    public void forgottenPasswordIsResetOnTheServer() throws Exception {
        MzModifyPsActivity reset = forgotPassword();
        type(reset, R.id.et_mzmoddifyps_phonenumber, "13800000001");
        expectToast(() -> reset.getCodeButton.performClick(), "验证码已发送");
        type(reset, R.id.et_mzmoddifyps_identifyingcode, server.lastCode("13800000001"));
        type(reset, R.id.tiet_mzmoddifyps_newpassword, "654321");
        type(reset, R.id.tiet_mzmoddifyps_confirmationpassword, "654321");
        reset.modifyButton.performClick();
        waitUntil(reset::isFinishing);
        assertEquals(400, login("13800000001", PASSWORD).code);
        assertEquals(200, login("13800000001", "654321").code);
    }

    @Test
    public void forgottenPasswordChecksPhoneCodeAndPasswords() throws Exception {
        MzModifyPsActivity reset = forgotPassword();
        type(reset, R.id.et_mzmoddifyps_phonenumber, "13800000001");
        type(reset, R.id.et_mzmoddifyps_identifyingcode, "1234");
        type(reset, R.id.tiet_mzmoddifyps_newpassword, "654321");
        type(reset, R.id.tiet_mzmoddifyps_confirmationpassword, "654320");
        expectToast(() -> reset.modifyButton.performClick(), "请获取最新验证码");
        type(reset, R.id.et_mzmoddifyps_phonenumber, "12345678901");
        expectToast(() -> reset.getCodeButton.performClick(), "请输入正确的手机号");
        assertEquals("", reset.phoneInput.getText().toString());
        type(reset, R.id.et_mzmoddifyps_phonenumber, "13900000000");
        expectToast(() -> reset.getCodeButton.performClick(), "该手机号未注册");
        type(reset, R.id.et_mzmoddifyps_phonenumber, "13800000001");
        expectToast(() -> reset.getCodeButton.performClick(), "验证码已发送");
        assertFalse(reset.getCodeButton.isEnabled());
        expectToast(() -> reset.modifyButton.performClick(), "两次密码不一致");
        type(reset, R.id.et_mzmoddifyps_identifyingcode, "");
        expectToast(() -> keyboardAction(reset.confirmPasswordInput), "请获取验证码");
        type(reset, R.id.et_mzmoddifyps_identifyingcode, wrong(server.lastCode("13800000001")));
        type(reset, R.id.tiet_mzmoddifyps_confirmationpassword, "654321");
        expectToast(() -> reset.modifyButton.performClick(), "验证码错误");
        assertEquals(200, login("13800000001", PASSWORD).code);
    }

    // ---- 3. change password when signed in (nothing in the tree opens ModifyPsActivity: started on its own)

    @Test
    public void signedInPasswordChangeSignsOut() throws Exception {
        signIn("13800000001");
        String oldToken = ApiClient.getToken();
        ModifyPsActivity modify = Robolectric.buildActivity(ModifyPsActivity.class).setup().get();
        expectToast(() -> modify.getCodeButton.performClick(), "验证码已发送");
        String code = server.lastCode("13800000001");
        type(modify, R.id.tiet_modifyps_code, code.substring(1));
        type(modify, R.id.tiet_modifyps_password, "654321");
        assertFalse(modify.modifyButton.isEnabled());
        type(modify, R.id.tiet_modifyps_code, wrong(code));
        type(modify, R.id.tiet_modifyps_password, "65432");
        assertFalse(modify.modifyButton.isEnabled());
        type(modify, R.id.tiet_modifyps_password, "654321");
        assertTrue(modify.modifyButton.isEnabled());
        expectToast(() -> modify.modifyButton.performClick(), "验证码错误");
        type(modify, R.id.tiet_modifyps_code, code);
        expectToast(() -> modify.modifyButton.performClick(), "修改成功,请重新登录");
        assertSignedOut(oldToken);
        assertEquals(400, login("13800000001", PASSWORD).code);
        assertEquals(200, login("13800000001", "654321").code);
    }

    // ---- 4. WeChat sign-in

    @Test
    public void wechatSignInWithoutWechatAndItsReplies() throws Exception {
        WXLoginActivity wxLogin = startAtSignIn();
        expectToast(() -> wxLogin.findViewById(R.id.btn_wx_login).performClick(), "您还未安装微信客户端");

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatReply("wx_code_zhang", BaseResp.ErrCode.ERR_OK)).setup().get();
        assertEquals(MainActivity.class.getName(), nextActivity(entry).getComponent().getClassName());
        assertEquals("1", sp("id"));
        assertEquals(1, SpUtils.getInt(RuntimeEnvironment.getApplication(), "user_level"));
        assertEquals("张合伙", api().getUserInfo().blockingFirst().getData().getName());

        entry = Robolectric.buildActivity(WXEntryActivity.class, wechatReply("wx_code_new", BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        waitForToast("已取消微信登录");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unlinkedWechatGoesToBindOldAndCreatesANewUser() throws Exception {
        BindOldActivity bindOld = unlinkedWechatSignIn();
        assertEquals("新来的微信用户", sp("wx_nickname"));
        assertEquals("2", sp("user_we_chat_id"));
        assertTrue(sp("headimgurl").endsWith("img/wx2.png"));
        assertEquals("", sp("xpqod"));
        assertEquals("新来的微信用户", ((TextView) bindOld.findViewById(R.id.tv_bindold_nickname)).getText().toString());
        expectToast(() -> bindOld.findViewById(R.id.btn_bindold_newuser).performClick(), "成功");
        assertEquals(MainActivity.class.getName(), nextActivity(bindOld).getComponent().getClassName());
        UserInfoBean me = api().getUserInfo().blockingFirst().getData();
        assertEquals("新来的微信用户", me.getName());
        assertEquals(3, me.getLevel());

        SpUtils.remove(RuntimeEnvironment.getApplication(), "user_we_chat_id");
        BindOldActivity again = Robolectric.buildActivity(BindOldActivity.class).setup().get();
        expectToast(() -> again.findViewById(R.id.btn_bindold_newuser).performClick(), "暂未获取微信信息");
    }

    // ---- 5./6. bind the WeChat account to an old account by phone

    @Test
    public void bindOldAccountByPhoneSignsIn() throws Exception {
        BindMobileActivity bind = bindMobile();
        type(bind, R.id.et_bindmobile_phonenumber, "13800000003");
        expectToast(() -> bind.findViewById(R.id.tv_bindmobile_identifyingcode).performClick(), "验证码已发送");
        type(bind, R.id.et_bindmobile_identifyingcode, server.lastCode("13800000003"));
        bind.findViewById(R.id.btn_bindold_relevance).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(bind).getComponent().getClassName());
        assertEquals("王推广", api().getUserInfo().blockingFirst().getData().getName());
        assertEquals("3", ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getUserWxInfo("wx_code_new", "s")
                .blockingFirst().getData().mUserId);
    }

    @Test
    public void bindMobileChecksPhoneCodeAndWechatId() throws Exception {
        BindMobileActivity bind = bindMobile();
        View getCode = bind.findViewById(R.id.tv_bindmobile_identifyingcode);
        TextView code = bind.findViewById(R.id.et_bindmobile_identifyingcode);
        type(bind, R.id.et_bindmobile_phonenumber, "13800000003");
        type(bind, R.id.et_bindmobile_identifyingcode, "1234");
        expectToast(() -> bind.findViewById(R.id.btn_bindold_relevance).performClick(), "请获取最新验证码");
        type(bind, R.id.et_bindmobile_phonenumber, "23800000003");
        expectToast(getCode::performClick, "请输入正确的手机号");
        type(bind, R.id.et_bindmobile_phonenumber, "13800000003");
        expectToast(getCode::performClick, "验证码已发送");
        type(bind, R.id.et_bindmobile_identifyingcode, "");
        expectToast(() -> keyboardAction(code), "请获取验证码");
        type(bind, R.id.et_bindmobile_identifyingcode, wrong(server.lastCode("13800000003")));
        expectToast(() -> bind.findViewById(R.id.btn_bindold_relevance).performClick(), "验证码错误");
        assertEquals("", sp("xpqod"));
        SpUtils.remove(RuntimeEnvironment.getApplication(), "user_we_chat_id");
        expectToast(() -> keyboardAction(code), "获取微信id失败");
        assertEquals(WXLoginActivity.class.getName(), nextActivity(bind).getComponent().getClassName());
    }

    // ---- 7. user info and nickname

    @Test
    public void nicknameChangedFromUserInfoIsStoredAndShown() throws Exception {
        signIn("13800000002");
        MainActivity main = mineTab();
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
                go(main, mine(main, R.id.tv_nickname), UserInfoActivity.class)).setup();
        assertEquals("李池主", ((TextView) info.get().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("20002", ((TextView) info.get().findViewById(R.id.tv_id)).getText().toString());
        ModifyNickNameActivity modify = open(click(info.get(), R.id.ll_nick_name, ModifyNickNameActivity.class), ModifyNickNameActivity.class);
        assertEquals("李池主", modify.nickNameInput.getText().toString());
        modify.findViewById(R.id.iv_clear).performClick();
        expectToast(() -> modify.findViewById(R.id.bt_sure).performClick(), "昵称不能为空");
        modify.nickNameInput.setText(" 小李 ");
        expectToast(() -> modify.findViewById(R.id.bt_sure).performClick(), "修改成功");
        assertTrue(modify.isFinishing());
        assertEquals("小李", api().getUserInfo().blockingFirst().getData().getName());
        info.pause().resume();
        assertEquals("小李", ((TextView) info.get().findViewById(R.id.tv_nickname)).getText().toString());
    }

    // ---- 8. fill invite code

    @Test
    public void inviteCodeLinksTheUserToItsMaster() throws Exception {
        HttpResult<MzLoginWithPasswordUserInfoBean> created = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .createNewUser(Collections.singletonMap("user_we_chat_id", "2")).blockingFirst();
        LoginPresenter.newInstance().saveUserInfo(created.getData());
        MainActivity main = mineTab();
        waitUntil(() -> mine(main, R.id.ll_fill_in_invitation).getVisibility() == View.VISIBLE);
        FillInviteCodeActivity fill = open(go(main, mine(main, R.id.ll_fill_in_invitation), FillInviteCodeActivity.class), FillInviteCodeActivity.class);
        expectToast(() -> fill.findViewById(R.id.bt_sure).performClick(), "请输入邀请码");
        fill.inviteCodeEdit.setText("X99999");
        expectToast(() -> fill.findViewById(R.id.bt_sure).performClick(), "邀请码不存在");
        fill.inviteCodeEdit.setText("P10001");
        expectToast(() -> fill.findViewById(R.id.bt_sure).performClick(), "修改成功");
        assertTrue(fill.isFinishing());
        assertFalse(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "invite_perfect_menu"));
        assertEquals(3, SpUtils.getInt(RuntimeEnvironment.getApplication(), "user_level"));
        UserInfoBean me = api().getUserInfo().blockingFirst().getData();
        assertTrue(me.has_master);
        assertEquals("10001", me.user.uid);
        assertFalse(api().getMenu().blockingFirst().getData().invite_perfect_menu);
    }

    // ---- 9. settings: privacy page, version, logout

    @Test
    public void settingsShowPrivacyAndVersionAndLogOut() throws Exception {
        signIn("13800000002");
        String oldToken = ApiClient.getToken();
        MainActivity main = mineTab();
        SettingActivity setting = open(go(main, mine(main, R.id.iv_settings), SettingActivity.class), SettingActivity.class);
        assertEquals("版本:    1.0.0", ((TextView) setting.findViewById(R.id.tv_versionname)).getText().toString());
        Intent privacy = click(setting, R.id.ll_privacy_statement, SimpleWebActivity.class);
        String url = AppConfig.getBaseUrl() + "webview/protocol.html";
        assertEquals(url, privacy.getStringExtra("url"));
        WebView web = find(open(privacy, SimpleWebActivity.class).getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
        assertTrue(ApiClient.HTTP_CLIENT.newCall(new Request.Builder().url(url).build()).execute().body().string().contains("隐私协议"));

        setting.findViewById(R.id.bt_log_out).performClick();
        assertSignedOut(oldToken);
        assertEquals(WXLoginActivity.class.getName(), nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get())
                .getComponent().getClassName());
    }

    // ---- the ways in

    static WXLoginActivity startAtSignIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return open(nextActivity(splash), WXLoginActivity.class);
    }

    static MzPhoneLoginActivity phoneLogin() throws Exception {
        return open(click(startAtSignIn(), R.id.tv_phone_login, MzPhoneLoginActivity.class), MzPhoneLoginActivity.class);
    }

    static MzModifyPsActivity forgotPassword() throws Exception {
        return open(click(phoneLogin(), R.id.tv_mzphonelogin_forgetpassword, MzModifyPsActivity.class), MzModifyPsActivity.class);
    }

    /** The WeChat button (WeChat absent here), then WeChat's reply for an account not linked to a user. */
    static BindOldActivity unlinkedWechatSignIn() throws Exception {
        startAtSignIn().findViewById(R.id.btn_wx_login).performClick();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatReply("wx_code_new", BaseResp.ErrCode.ERR_OK)).setup().get();
        return open(nextActivity(entry), BindOldActivity.class);
    }

    static BindMobileActivity bindMobile() throws Exception {
        return open(click(unlinkedWechatSignIn(), R.id.btn_bindold_relevance, BindMobileActivity.class), BindMobileActivity.class);
    }

    /** MainActivity with its Mine tab shown and loaded. */
    static MainActivity mineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(3).performClick();
        waitUntil(() -> !((TextView) mine(main, R.id.tv_nickname)).getText().toString().isEmpty());
        return main;
    }

    static View mine(MainActivity main, int id) {
        return main.fragments[3].getView().findViewById(id);
    }

    /** The intent WeChat sends back to <package>.wxapi.WXEntryActivity after a sign-in request (SendAuth). */
    static Intent wechatReply(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = WXLoginActivity.LOGIN_STATE + System.currentTimeMillis();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", sender = "com.tencent.mm";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, sdk).putExtra(ConstantsAPI.APP_PACKAGE, sender)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, sdk, sender));
    }

    // ---- small helpers

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent click(Activity activity, int id, Class<?> expected) throws Exception {
        return go(activity, activity.findViewById(id), expected);
    }

    /** Clicks the view and returns the activity this started. */
    static Intent go(Activity activity, View view, Class<?> expected) throws Exception {
        view.performClick();
        Intent next = nextActivity(activity);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    interface Action {
        void run() throws Exception;
    }

    static void expectToast(Action action, String text) throws Exception {
        ShadowToast.reset();
        action.run();
        waitForToast(text);
    }

    /** The action key of the soft keyboard that the field's layout asks for. */
    static void keyboardAction(TextView field) {
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    public static class RedPacketCatcher {
        public RedPaperEvent event;

        @Subscribe(sticky = true)
        public void onRedPacket(RedPaperEvent event) {
            this.event = event;
        }
    }

    static String sp(String key) {
        return SpUtils.getString(RuntimeEnvironment.getApplication(), key);
    }

    static String wrong(String code) {
        return "1111".equals(code) ? "2222" : "1111";
    }

    static ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    static HttpResult<MzLoginWithPasswordUserInfoBean> login(String mobile, String password) {
        return api().login(mobile, password).blockingFirst();
    }

    /** Signed out on the device (stored sign-in cleared, back at WXLoginActivity) and on the server (old token refused). */
    static void assertSignedOut(String oldToken) throws Exception {
        assertEquals("", sp("xpqod"));
        assertEquals("", sp("id"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXLoginActivity.class.getName(), next.getComponent().getClassName());
        waitUntil(() -> ApiClient.create(ShareApi.class, AppConfig.getBaseUrl(), oldToken).getUserInfo().blockingFirst().code == 401);
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
