/*
 * Robolectric UI tests for three screens: the video page started the way the video lists start it,
 * the article search page with its upload button, and the QR screen. Each screen is reached
 * through its own static start method from a throwaway host activity, and then built from the
 * intent that host recorded, so the extras are the ones production callers write. Robolectric
 * never loads pages, so page events are driven by hand: the tests call the shadow WebView's client
 * callbacks and the object registered as the "android" JavaScript interface. Server replies and
 * toasts arrive asynchronously, so the tests wait on them with the inherited signIn, waitForToast,
 * waitUntil and settle helpers.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.lanvatra.beikezhuan.presenter.bean.DownLoadEvent;
import com.lanvatra.beikezhuan.presenter.bean.UninstallEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ShareApi;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoWebActivity (as the video lists start it), the article search page with its upload, and QRActivity. */
public class VideoSearchQrScreensTest extends AppTestCase {

    /**
     * Share data in the shape the page hands to jsCallAndroidArgs; %s takes the base URL so the
     * image path points at the test server, and the title is non-empty, unlike the empty-title
     * call later that must fail.
     */
    private static final String JS = "{\"id\":25,\"title\":\"视频标题\",\"share_desc\":\"好看的视频\",\"path\":\"%simg/v25.png\"}";

    /**
     * Goes through VideoWebActivity.start with the given id, so the test relies on the extras
     * start writes; an id of -1 is used later to get a page that fails to load.
     */
    private VideoWebActivity openVideo(int id) {
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VideoWebActivity.start(list, id);
        // The host never runs the started screen; its shadow only records the intent, which is
        // then replayed into a real build.
        Intent intent = shadowOf(list).getNextStartedActivity();
        // setup() runs create, start and resume, so the WebView has already been given its URL
        // when this returns.
        return Robolectric.buildActivity(VideoWebActivity.class, intent).setup().get();
    }

    private static WebView webOf(VideoWebActivity video) {
        // Relies on the WebView being the first child of rl_video_web_root; if the activity adds
        // another view ahead of it, this cast fails.
        return (WebView) ((ViewGroup) video.findViewById(R.id.rl_video_web_root)).getChildAt(0);
    }

    @Test
    public void videoPageSharesThroughServerInfoAndLink() throws Exception {
        // A signed-in user is needed because share info and share links come from authenticated
        // server calls.
        signIn("13800000002");
        VideoWebActivity video = openVideo(25);
        WebView web = webOf(video);
        // The page URL is built from the base URL with the video id and type=android appended,
        // e.g. id 25 gives "video?id=25&type=android".
        assertEquals(AppConfig.getBaseUrl() + "video?id=25&type=android", shadowOf(web).getLastLoadedUrl());
        // Before the page has handed over its share data, the share button only answers with the
        // still-loading toast.
        video.findViewById(R.id.rl_share_to_weixin).performClick();
        waitForToast("页面加载中,请稍后重试!");

        // the page hands its share data over
        ((VideoWebActivity) shadowOf(web).getJavascriptInterface("android")).jsCallAndroidArgs(String.format(JS, AppConfig.getBaseUrl()));
        // The object registered under "android" is the activity itself, so the page's callback is
        // made by calling jsCallAndroidArgs on it directly.
        video.findViewById(R.id.rl_share_to_weixin).performClick();
        // Robolectric has no WeChat installed, so reaching this toast shows that the server's
        // share info and link were fetched before the final step.
        waitForToast("没有安装微信"); // after the server's share info and link

        // moments after today's share limit: the conditions dialog with the server's url
        for (int i = 0; i < 50; i++) {
            // Fifty blocking share-link requests for video 25 use up the user's share limit for
            // the day, so the next moments share is refused by the server.
            ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getShareLink("25", 2, 1).blockingFirst();
        }
        video.findViewById(R.id.rl_share_to_pengyouquan).performClick();
        // The share request is asynchronous, so the test polls until the dialog fragment tagged
        // "share" is added.
        waitUntil(() -> video.getSupportFragmentManager().findFragmentByTag("share") != null);
        // The conditions dialog receives the server's limit page as its "url" argument.
        assertEquals(AppConfig.getBaseUrl() + "webview/share.html?e=limit",
                video.getSupportFragmentManager().findFragmentByTag("share").getArguments().getString("url"));

        ((VideoWebActivity) shadowOf(web).getJavascriptInterface("android")).jsCallAndroidArgs("{\"id\":25,\"title\":\"\"}");
        // Share data with an empty title is rejected with the share-info failure toast, not sent.
        video.findViewById(R.id.rl_share_to_weixin).performClick();
        waitForToast("获取分享信息失败!");
    }

    @Test
    public void videoPageStaysShownWhenOnlyAnImageOnItFails() throws Exception {
        signIn("13800000002");
        VideoWebActivity video = openVideo(25);
        WebView web = webOf(video);
        // A proxy WebResourceRequest whose boolean methods all return false, so isForMainFrame()
        // is false and the error counts as a sub-resource such as an image; its other methods
        // return null.
        WebResourceRequest image = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Because only a sub-resource failed, the error layout stays hidden after the page
        // finishes.
        assertEquals(View.GONE, video.findViewById(R.id.ll_error_root).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_video_web_root).getVisibility());
    }

    @Test
    public void videoRetryTutorialAndEventDialogs() throws Exception {
        signIn("13800000002");
        // Id -1 yields a page the screen cannot load, so retrying it only shows the "加载错误" toast.
        VideoWebActivity broken = openVideo(-1);
        broken.findViewById(R.id.bt_retry).performClick();
        assertEquals("加载错误", ShadowToast.getTextOfLatestToast());

        VideoWebActivity video = openVideo(26);
        WebView web = webOf(video);
        // The four-argument onReceivedError overload has no request object, and the following
        // onPageFinished then shows the error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net error", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_error_root).getVisibility());
        // Retry hides the error layout and puts the loading text in tv_info; the page is shown
        // again only after the next onPageFinished.
        video.findViewById(R.id.bt_retry).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.ll_error_root).getVisibility());
        assertEquals("正在加载...", ((TextView) video.findViewById(R.id.tv_info)).getText().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_video_web_root).getVisibility());

        video.findViewById(R.id.tv_esoterica).performClick();
        Intent tutorial = shadowOf(video).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial link opens SimpleWebActivity with the tutorial page's URL plus env=1 and
        // the current token.
        assertEquals(AppConfig.getBaseUrl() + "webview/newbie_tutorial.html?env=1&token=" + ApiClient.getToken(), tutorial.getStringExtra("url"));

        // The activity listens on the default EventBus while it is resumed; a DownLoadEvent makes
        // it show the notice dialog.
        EventBus.getDefault().post(new DownLoadEvent());
        android.support.v7.app.AlertDialog notice = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("赚钱须知", ((TextView) notice.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button's toast is posted, so the looper is run briefly before reading the
        // latest toast.
        settle(100);
        assertEquals("可查看公告，选择其他三方分享！", ShadowToast.getTextOfLatestToast());
        // 立即安装: the helper app shipped in the assets goes to the installer
        EventBus.getDefault().post(new DownLoadEvent());
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // The positive button copies the helper app from the assets to cj/pyq.apk on external
        // storage and starts the installer with the package-archive MIME type; the size check
        // proves the copy was written.
        Intent install = shadowOf(video).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "cj/pyq.apk").length() > 0);

        // An UninstallEvent brings up a confirm dialog whose message asks whether to uninstall;
        // confirming starts ACTION_DELETE with a package: URI.
        EventBus.getDefault().post(new UninstallEvent());
        android.support.v7.app.AlertDialog uninstall = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((TextView) uninstall.findViewById(android.R.id.message)).getText().toString().contains("是否卸载"));
        uninstall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent delete = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:net.sourceforge.simcpux", delete.getDataString());
    }

    @Test
    public void searchPageUploadsOnlyWeixinArticles() throws Exception {
        signIn("13800000002");
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The title and URL given here reach the new screen as extras; the title appears in
        // webTvTitle.
        SearchAritvleWebActivity.startWebActivity(from, "搜索公众号文章", "https://weixin.sogou.com/");
        SearchAritvleWebActivity search = Robolectric.buildActivity(SearchAritvleWebActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("搜索公众号文章", search.webTvTitle.getText().toString());
        // Before an article page is open, upload refuses with the wrong-article toast.
        search.findViewById(R.id.btn_updata).performClick();
        assertEquals("请上传正确的文章", ShadowToast.getTextOfLatestToast());

        // the user follows a result to an article
        ShadowWebView web = shadowOf(search.webView);
        // Returning false from shouldOverrideUrlLoading lets the WebView load the article itself;
        // since the shadow does not navigate, loadUrl is called by hand.
        String article = "https://mp.weixin.qq.com/s/t8-article";
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(search.webView, article));
        search.webView.loadUrl(article);
        // one image of the page fails to load: the page is still shown
        web.getWebViewClient().onReceivedError(search.webView, (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{android.webkit.WebResourceRequest.class}, (p, m, a) -> false), null);
        // As on the video page, a failed sub-resource leaves the page and the upload bar visible
        // once loading finishes.
        web.getWebViewClient().onPageFinished(search.webView, article);
        assertEquals(View.VISIBLE, search.webView.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_updata).getVisibility());
        search.findViewById(R.id.btn_updata).performClick();
        // Upload first shows "正在上传..." in the upload view, then nextActivity waits until it opens
        // ArtivleUpLoadActivity.
        assertEquals("正在上传...", ((TextView) search.uploadView.findViewById(R.id.tv_info)).getText().toString());
        Intent next = nextActivity(search);
        assertEquals(ArtivleUpLoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("上传成功,等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.uploadView.getVisibility());
        // The server's upload list now has at least one entry, so the upload really reached the
        // server.
        assertTrue(ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getUploadArticleList(1).blockingFirst()
                .getData().mTotal > 0);

        // signed out: the server's refusal is shown
        SpUtils.remove(search, "xpqod");
        // With the stored sign-in value removed, the next upload request goes out without it, and
        // the server's refusal toast is shown.
        search.findViewById(R.id.btn_updata).performClick();
        waitForToast("请先登录");

        // back goes through the page history, then closes
        web.setCanGoBack(true);
        // With history available, back calls goBack exactly once and keeps the screen; with none,
        // back finishes the activity.
        search.findViewById(R.id.iv_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(search.isFinishing());
        web.setCanGoBack(false);
        search.findViewById(R.id.iv_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void qrScreenSavesTheImageAndCopiesTheWechatId() throws Exception {
        // Built with no extras there is no image URL, so save answers "没有图片!" and the copy button
        // stays hidden.
        QRActivity empty = Robolectric.buildActivity(QRActivity.class, new Intent()).setup().get();
        empty.findViewById(R.id.tv_qr_save).performClick();
        assertEquals("没有图片!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, empty.findViewById(R.id.btn_qr_save).getVisibility());

        // Both extras are given: wxqr is the QR image on the test server and wxid is the id the
        // copy button puts on the clipboard.
        QRActivity qr = Robolectric.buildActivity(QRActivity.class, new Intent()
                .putExtra("wxqr", AppConfig.getBaseUrl() + "img/team_qr.png").putExtra("wxid", "team_wx01")).setup().get();
        // The image loads asynchronously, so the test waits for a drawable before tapping save.
        waitUntil(() -> ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable() != null);
        qr.findViewById(R.id.tv_qr_save).performClick();
        settle(0);
        // handed to the album (Robolectric's MediaStore keeps no images, so its answer is not checked)
        org.junit.Assert.assertNotEquals("没有图片!", ShadowToast.getTextOfLatestToast());

        // Copy puts the wxid extra on the clipboard as the primary clip's first item and shows the
        // join-team toast.
        qr.findViewById(R.id.btn_qr_save).performClick();
        assertEquals("复制成功,赶快加入团队吧！", ShadowToast.getTextOfLatestToast());
        assertEquals("team_wx01", ((ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }
}
