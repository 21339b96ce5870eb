/*
 * Robolectric UI tests for SimpleWebActivity and WebActivity, opened from the home tab of
 * MainActivity the way a user reaches them. The main screen is kept in a field, so a test can
 * check which bottom tab got selected after a web screen finished and handed control back.
 * JavaScript calls from the page are made by calling the JsBridge registered as the "android"
 * interface directly. Navigation is driven through the shadow WebView's client callbacks. Where an
 * earlier call left a screen finishing or already acted once, a fresh activity is built from the
 * same intent before the next bridge call.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.JsBridge;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SimpleWebActivity and WebActivity reached from the home tab, their links and the page's JavaScript calls to the bridge. */
public class WebPagesJobsTest extends AppTestCase {

    /**
     * Set by openFromHome; tests read its bottom tab container after a web page finishes, to see
     * which tab was selected.
     */
    private MainActivity main;

    /** Signs in, opens the main screen and taps a home-tab entry; returns the web screen it starts. */
    private Intent openFromHome(String mobile, int entryId) throws Exception {
        // Signs in first, so the home tab's entries open token-carrying URLs.
        signIn(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle(1000) gives the home tab time to load and bind its entries before one is tapped.
        settle(1000);
        main.findViewById(entryId).performClick();
        // nextActivity returns the intent of the screen the tap started; the caller builds that
        // screen itself.
        return nextActivity(main);
    }

    private SimpleWebActivity signInPage(String mobile) throws Exception {
        Intent intent = openFromHome(mobile, R.id.ll_home_sign_in);
        return Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(BaseWebActivity activity) {
        // The WebView sits in the activity's agentWeb holder, so all shadows come from
        // agentWeb.mWebView.
        return shadowOf(activity.agentWeb.mWebView);
    }

    private static JsBridge bridge(BaseWebActivity activity) {
        // The page-facing bridge is whatever the screen registered under the JavaScript name
        // "android".
        return (JsBridge) web(activity).getJavascriptInterface("android");
    }

    private static void assertToast(String text) throws Exception {
        // settle(0) runs posted main-looper work; showedToast checks every toast shown so far, so
        // a later toast cannot hide the one asked for.
        settle(0);
        assertTrue(text + " not shown", ShadowToast.showedToast(text));
    }

    @Test
    public void signInPageWithTokenLinksHistoryAndWeixinLinks() throws Exception {
        SimpleWebActivity page = signInPage("13800000002");
        String token = ApiClient.getToken();
        assertEquals("签到", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The sign-in page URL is the base URL's signIn_ad page with env=1 and the current token.
        assertEquals(AppConfig.getBaseUrl() + "webview/signIn_ad.html?env=1&token=" + token, web(page).getLastLoadedUrl());
        // the page's own title does not replace the given one
        web(page).getWebChromeClient().onReceivedTitle(page.agentWeb.mWebView, "页面标题");
        // A title passed in by the caller wins over the one the page reports.
        assertEquals("签到", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        WebView view = page.agentWeb.mWebView;
        // A same-site link is intercepted (true) and reloaded with the token appended as ?token=.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, AppConfig.getBaseUrl() + "webview/feedback.html"));
        assertEquals(AppConfig.getBaseUrl() + "webview/feedback.html?token=" + token, web(page).getLastLoadedUrl());
        // another site's link opens in the system browser, not in this page with the bridge
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/a?b=1"));
        // A link to another site is handed to an outside activity through the intent's data, and
        // the WebView's last URL stays the feedback page.
        assertEquals("https://example.com/a?b=1", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(AppConfig.getBaseUrl() + "webview/feedback.html?token=" + token, web(page).getLastLoadedUrl());
        // A weixin: scheme link is also sent out as an intent rather than loaded.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(page).getNextStartedActivity().getDataString());

        // toolbar back: through the page history first, then the screen closes
        android.support.v7.widget.Toolbar toolbar = page.findViewById(R.id.toolbar_base_activity);
        // The toolbar's up button is the ImageButton among its children; the loop keeps the last
        // one, and up stays null if none exists.
        View up = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                up = toolbar.getChildAt(i);
            }
        }
        // Like the search page's back icon, up goes back once through the page history while it
        // has any, and finishes the screen once it has none.
        web(page).setCanGoBack(true);
        up.performClick();
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        web(page).setCanGoBack(false);
        up.performClick();
        assertTrue(page.isFinishing());

        // a page opened without a title shows the page's title
        SimpleWebActivity untitled = Robolectric.buildActivity(SimpleWebActivity.class,
                new Intent(page, SimpleWebActivity.class).putExtra("url", AppConfig.getBaseUrl() + "webview/protocol.html")).setup().get();
        web(untitled).getWebChromeClient().onReceivedTitle(untitled.agentWeb.mWebView, "隐私协议");
        assertEquals("隐私协议", ((TextView) untitled.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void checkedInShowsMoneyPopupWithCountdownAndInviteGoesToTeamTab() throws Exception {
        SimpleWebActivity page = signInPage("13800000002");
        // The JSON carries money, desc and btnDesc; money is shown as "+" + money + "元", so "0.10"
        // gives "+0.10元".
        bridge(page).checkedIn("{\"money\":\"0.10\",\"desc\":\"签到成功\",\"btnDesc\":\"邀请好友\"}");
        settle(0);
        PopupWindow popup = page.adPopup;
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("+0.10元", ((TextView) content.findViewById(R.id.tv_ad_money)).getText().toString());
        assertEquals("签到成功", ((TextView) content.findViewById(R.id.tv_ad_tip)).getText().toString());
        // back is blocked while the countdown runs; the close button comes after it
        assertEquals(View.GONE, content.findViewById(R.id.iv_ad_close).getVisibility());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(popup.isShowing());
        // Four seconds of idling let the countdown finish, after which the close icon is visible.
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, content.findViewById(R.id.iv_ad_close).getVisibility());
        // a second call does nothing
        bridge(page).checkedIn("{\"money\":\"9.99\"}");
        assertEquals("+0.10元", ((TextView) content.findViewById(R.id.tv_ad_money)).getText().toString());

        // Invite finishes the page, dismisses the popup and selects the third bottom tab (index 2)
        // of the main screen.
        content.findViewById(R.id.btn_ab_invite).performClick();
        assertTrue(page.isFinishing());
        assertFalse(popup.isShowing());
        ViewGroup tabs = main.findViewById(R.id.main_bottome_switcher_container);
        assertTrue(tabs.getChildAt(2).isSelected());

        // Fresh screens are built for the failure cases since the first one is finishing; an empty
        // string gives the sign-in-info toast, and malformed JSON gives the parse-error toast.
        bridge(Robolectric.buildActivity(SimpleWebActivity.class, page.getIntent()).setup().get()).checkedIn("");
        assertToast("获取签到信息失败");
        bridge(Robolectric.buildActivity(SimpleWebActivity.class, page.getIntent()).setup().get()).checkedIn("{money");
        assertToast("json解析错误");
    }

    @Test
    public void pageJumpsRedPackAndLinks() throws Exception {
        SimpleWebActivity page = signInPage("13800000002");
        JsBridge js = bridge(page);
        // Red-pack data opens a dialog fragment tagged "share_article"; an empty string gives a
        // failure toast instead.
        js.showRedPack("{\"red_packet_name\":\"新人红包\",\"amount\":\"1.00\"}");
        settle(0);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("share_article"));
        js.showRedPack("");
        assertToast("获取红包数据失败");

        js.shareShowOff();
        // Each of these bridge calls starts one activity, checked through the page's shadow in
        // call order.
        assertEquals(PicInviteMvpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        js.goMyArticleListPage();
        assertEquals(ArtivleUpLoadActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        js.goSearchArticlePage();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchAritvleWebActivity.class.getName(), search.getComponent().getClassName());
        // The article search entry opens SearchAritvleWebActivity on the fixed search URL.
        assertEquals("https://weixin.sogou.com/", search.getStringExtra("url"));
        js.onCallback();
        assertToast("检查到您手机没有安装微信，请安装后使用该功能");
        // An empty download URL is refused with a toast; a real one is passed to ACTION_VIEW.
        js.jump2DownLoadApp("");
        assertToast("下载地址为空");
        js.jump2DownLoadApp(AppConfig.getBaseUrl() + "download/helper.apk");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        // The string argument picks a bottom tab by index: "3" finishes the page and selects the
        // fourth tab.
        js.pagekips("3");
        assertTrue(page.isFinishing());
        assertTrue(((ViewGroup) main.findViewById(R.id.main_bottome_switcher_container)).getChildAt(3).isSelected());
    }

    @Test
    public void shareLinkCopiesTheInviteTextOrSaysWhyNot() throws Exception {
        // The account signed in with this number has an invite code, so shareLink fetches the
        // share URL and copies it.
        SimpleWebActivity page = signInPage("13800000001");
        bridge(page).shareLink();
        waitForToast("复制成功!快去粘贴邀请好友吧!");
        String copied = ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the invite sentence with the app name, a newline, then the server's
        // share page URL.
        assertEquals("我玩" + page.getString(R.string.app_name) + "3天赚了100元，邀你一起来赚钱\n"
                + AppConfig.getBaseUrl() + "webview/share.html?e=P10001", copied);

        // signed out meanwhile: the server's answer is shown
        SpUtils.remove(page, "xpqod");
        SimpleWebActivity other = Robolectric.buildActivity(SimpleWebActivity.class, page.getIntent()).setup().get();
        bridge(other).shareLink();
        waitForToast("请先登录");
    }

    @Test
    public void sharesFetchInfoAndLinkByLevelThenNeedWeChat() throws Exception {
        SimpleWebActivity page = signInPage("13800000002");
        JsBridge js = bridge(page);
        // share2wx fetches share info and the team link and stores the info in shareAppInfo before
        // stopping at the missing-WeChat toast.
        js.share2wx();
        waitForToast("没有安装微信"); // after the server's share info and team link
        assertEquals(0, page.shareAppInfo.mDownloadIsOpen);
        assertEquals("wx0000000000000001", page.shareAppInfo.mGroup.get(0).mAppId);

        // Full article share data with a share_url goes as far as the missing-WeChat toast; each
        // failure case below gets its own toast.
        js.artivesShares("{\"share_url\":\"" + AppConfig.getBaseUrl() + "article?id=1&type=android\",\"title\":\"标题\",\"path\":\""
                + AppConfig.getBaseUrl() + "img/a.png\",\"share_desc\":\"描述\",\"android_share\":\"1\"}");
        assertToast("没有安装微信");
        js.artivesShares("{\"title\":\"标题\"}");
        assertToast("获取分享信息失败!");
        js.artivesShares("");
        assertToast("获取文章详情失败");
        js.artivesShares("{bad");
        assertToast("json解析错误");

        // level 3 shares its fission link; without a level nothing is asked
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "user_level", 3);
        SimpleWebActivity fission = Robolectric.buildActivity(SimpleWebActivity.class, page.getIntent()).setup().get();
        bridge(fission).share2pyq();
        waitForToast("没有安装微信");
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "user_level", 0);
        SimpleWebActivity noLevel = Robolectric.buildActivity(SimpleWebActivity.class, page.getIntent()).setup().get();
        bridge(noLevel).share2wx();
        waitForToast("暂未获取等级信息!");
    }

    @Test
    public void uploadPageOpensWithTokenAndItsLinks() throws Exception {
        // The customer-service entry opens WebActivity, not SimpleWebActivity, on the
        // upload-article page with env=1 and the token.
        Intent intent = openFromHome("13800000002", R.id.ll_home_customer_service);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("上传文章", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(AppConfig.getBaseUrl() + "webview/upload_article.html?env=1&token=" + ApiClient.getToken(), web(page).getLastLoadedUrl());
        Object js = web(page).getJavascriptInterface("android");
        // The interface object is not cast here, so its public methods are looked up by name;
        // setAccessible lets the call go through even when the object's class is not public.
        java.lang.reflect.Method search = js.getClass().getMethod("goSearchArticlePage");
        search.setAccessible(true);
        search.invoke(js);
        assertEquals(SearchAritvleWebActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        java.lang.reflect.Method uploads = js.getClass().getMethod("goMyArticleListPage");
        uploads.setAccessible(true);
        uploads.invoke(js);
        assertEquals(ArtivleUpLoadActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
