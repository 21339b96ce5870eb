/*
 * Hosts a web page inside this activity and gives it a JavaScript bridge named "android". Through
 * the bridge the page can show check-in reward popups and red-packet dialogs, copy an invite link,
 * share to WeChat, open download links and switch the main screen's bottom tab through EventBus.
 * initViews reads the title and the user level. On the check-in page it also preloads an express
 * ad, whose rendered view is later placed inside the reward popup. Sharing chains two requests:
 * requestShareLink fetches app ids per package, then sendShare fetches the share content for the
 * user's level and either shares or shows an install dialog. The fields shareDisposable,
 * linkDisposable and checkedIn block duplicate work, and onDestroy releases the share helper, the
 * ad and the timer.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.BottomNavigationEvent;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.PosterBean;
import com.lanvatra.beikezhuan.presenter.bean.ShareAppInfo;
import com.lanvatra.beikezhuan.presenter.bean.TeamShareUrlBean;
import com.lanvatra.beikezhuan.ui.fragment.home.InstallAppDialogFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.MyDialogFragment;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebViewClient;
import com.orhanobut.logger.Logger;
import org.greenrobot.eventbus.EventBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import unnamed.AgentWebSettingsImpl;
import unnamed.ApiClient;
import unnamed.ApiErrors;
import unnamed.AppConfig;
import unnamed.DensityUtils;
import unnamed.JsBridge;
import unnamed.NavigationHelper;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.ShareHelper;
import unnamed.WxShareUtils;
import unnamed.SharePopupWindow;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.TokenCipher;

public class SimpleWebActivity extends BaseWebActivity implements View.OnClickListener {

    /**
     * Puts the URL that getUrl later returns and the toolbar title into the intent. A non-empty
     * title here fixes the toolbar text, so updateTitle no longer replaces it with the page's own
     * title.
     */
    public static void startWebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Invite link cached by the poster request in requestAndCopyLink. Once it is non-empty, later
     * copy taps reuse it without a network call.
     */
    public String shareUrl;

    //微信分享工具
    public IWXAPI wxApi;
    public ShareHelper wxShareHelper;

    //分享弹窗 悬浮
    public SharePopupWindow sharePopup;

    //分享获取链接
    public Disposable shareDisposable;

    /**
     * Read once from preferences in initViews. sendShare chooses its endpoint from it: 1 or 2 use
     * the team share URL, 3 uses the fission share URL, and any other value only shows a toast.
     */
    public int userLevel;

    /**
     * Data from the latest requestShareLink response. sendShare reads its mCircle, mUserDownload
     * and mDownloadPrice when it decides whether to show the install dialog.
     */
    public ShareAppInfo shareAppInfo;
    /**
     * Copied from shareAppInfo on each response. The install dialog is considered only while this
     * equals 1.
     */
    public int downloadIsOpen;
    /**
     * Title extra from the intent. Its exact value "签到" switches on the ad preload, and any
     * non-empty value stops updateTitle from changing the toolbar.
     */
    public String title;
    //签到弹窗布局
    public View adContentView;
    //签到弹窗
    public PopupWindow adPopup;

    public LinearLayout container;
    //穿山甲广告
    public TTAdNative adNative;
    /**
     * First ad of the latest load, bound and rendered in loadBannerAd and destroyed in onDestroy.
     */
    public TTNativeExpressAd expressAd;

    public TextView titleView;
    /**
     * Assigned in showAdPopup. It becomes visible only when the popup's countdown finishes.
     */
    public ImageView closeButton;
    /**
     * Countdown label in the reward popup. While it is visible, onKeyDown swallows the back key.
     */
    public TextView countdownView;
    public CountDownTimer countDownTimer;

    //签到相关
    public boolean downloading = false;
    /**
     * Wall-clock time in milliseconds when the last express ad arrived.
     */
    public long lastAdTime;
    /**
     * Set on the first check-in call from the page, so every later call returns at once and the
     * reward popup opens at most once per activity instance.
     */
    public Boolean checkedIn = false;

    //js互调
    @Override
    public void onWebReady(AgentWeb web) {
        // Page scripts reach these methods as window.android.<name>. Methods marked
        // @JavascriptInterface run on a WebView background thread, so anything that touches views
        // is posted with runOnUiThread.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge() {

            @Override
            @JavascriptInterface
            public void checkedIn(final String json) {
                // The flag is set before the JSON is checked. An empty or malformed payload
                // therefore still blocks every later check-in call.
                if (checkedIn) {
                    return;
                }
                checkedIn = true;
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // optString returns an empty string for a missing key. A payload without
                        // "money" still opens the popup, with an empty amount between "+" and "元".
                        JSONObject jsonObject = new JSONObject(json);
                        final String money = jsonObject.optString("money");
                        final String desc = jsonObject.optString("desc");
                        final String btnDesc = jsonObject.optString("btnDesc");
                        // The popup must be built on the UI thread, and this method runs on the
                        // bridge thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdPopup(money, desc, btnDesc);
                            }
                        });

                    } catch (JSONException e) {
                        ToastUtils.showShortToast("json解析错误");
                    }
                } else {
                    ToastUtils.showShortToast("获取签到信息失败");
                }
            }

            @Override
            @JavascriptInterface
            public void pagekips(String key) {
                // The activity finishes first, whatever the key is. Keys "0" to "3" then post the
                // home, video, team or mine tab event, and any other non-empty key posts nothing.
                finish();
                if (!TextUtils.isEmpty(key)) {
                    switch (key) {
                        case "0":
                            EventBus.getDefault().post(new BottomNavigationEvent(
                                    "bottomnavigationcurrentposition_home"));
                            break;
                        case "1":
                            EventBus.getDefault().post(new BottomNavigationEvent(
                                    "bottomnavigationcurrentposition_video"));
                            break;
                        case "2":
                            EventBus.getDefault().post(new BottomNavigationEvent(
                                    "bottomnavigationcurrentposition_team"));
                            break;
                        case "3":
                            EventBus.getDefault().post(new BottomNavigationEvent(
                                    "bottomnavigationcurrentposition_mine"));
                            break;
                    }

                }

            }

            //红包dialog
            @Override
            @JavascriptInterface
            public void showRedPack(String json) {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The dialog receives the "red_packet_name" value first and the "amount"
                        // value second. If either is empty, nothing is shown and no toast appears.
                        String money = jsonObject.optString("red_packet_name");
                        String remark = jsonObject.optString("amount");

                        if (!TextUtils.isEmpty(money) && !TextUtils.isEmpty(remark)) {
                            MyDialogFragment.newInstance(money, remark).show(getSupportFragmentManager(), "share_article");
                        }
                    } catch (
                            JSONException e) {
                        ToastUtils.showShortToast("json解析错误");
                    }
                } else {
                    ToastUtils.showShortToast("获取红包数据失败");
                }
            }


            //复制链接
            @Override
            @JavascriptInterface
            public void shareLink() {
                // Posted to the UI thread because requestAndCopyLink may show progress, start a
                // request and write to the clipboard.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestAndCopyLink();
                    }
                });
            }

            //跳转到晒图邀请
            @Override
            @JavascriptInterface
            public void shareShowOff() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SimpleWebActivity.this, PicInviteMvpActivity.class));
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void artivesShares(String jsonArtice) {
                // Missing keys become empty strings, and shareToWeChat rejects those with its own
                // toast. This method calls shareToWeChat directly on the bridge thread.
                if (!TextUtils.isEmpty(jsonArtice)) {

                    try {
                        JSONObject jsonObject = new JSONObject(jsonArtice);
                        String shareUrl = jsonObject.optString("share_url");//分享地址
                        String title = jsonObject.optString("title");//分享微信标题
                        String imageUrl = jsonObject.optString("path");//微信封面地址
                        String desc = jsonObject.optString("share_desc");//分享描述
                        String appId = jsonObject.optString("android_share");//javascript传输的公众号data
                        shareToWeChat(shareUrl, title, imageUrl, desc, appId);


                    } catch (JSONException e) {
                        ToastUtils.showShortToast("json解析错误");
                    }


                } else {
                    ToastUtils.showShortToast("获取文章详情失败");
                }
            }

            @Override
            @JavascriptInterface
            public void goMyArticleListPage() {
                startActivity(new Intent(SimpleWebActivity.this, ArtivleUpLoadActivity.class));
            }

            @Override
            @JavascriptInterface
            public void goSearchArticlePage() {
                // Opens the search web screen with a fixed title and start page. That page gets
                // its own activity rather than loading in this web view.
                SearchAritvleWebActivity.startWebActivity(SimpleWebActivity.this, "搜索公众号文章", "https://weixin.sogou.com/");
            }

            //分享到微信
            @Override
            @JavascriptInterface
            public void share2wx() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Share type 1 reads the mGroup app ids and sends a chat share. Type 2
                        // reads mCircle, and sendShare treats 2 as a moments share.
                        requestShareLink(1);
                    }
                });
            }

            //分享到朋友圈
            @Override
            @JavascriptInterface
            public void share2pyq() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestShareLink(2);
                    }
                });
            }

            //跳转微信
            @Override
            @JavascriptInterface
            public void onCallback() {

                try {
                    // getLaunchIntentForPackage returns null when the package is not installed.
                    // That case and ActivityNotFoundException end in the same toast.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    if (intent == null) {
                        ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
                        return;
                    }
                    // Builds a fresh launcher intent that keeps only the component and adds
                    // FLAG_ACTIVITY_NEW_TASK, so the app opens as from the home screen and in its
                    // own task.
                    Intent wechatIntent = new Intent(Intent.ACTION_MAIN);
                    wechatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    wechatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wechatIntent.setComponent(intent.getComponent());
                    startActivity(wechatIntent);

                } catch (ActivityNotFoundException e) {
                    ToastUtils.showShortToast("检查到您手机没有安装微信，请安装后使用该功能");
                }
            }

            //打开下载地址
            @Override
            @JavascriptInterface
            public void jump2DownLoadApp(final String downLoadAddr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The address goes to whichever app handles ACTION_VIEW for its scheme. An
                        // empty address only shows a toast.
                        if (!TextUtils.isEmpty(downLoadAddr)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(downLoadAddr));
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("下载地址为空");
                        }

                    }
                });
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar_base_activity);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // back() returns false when the web view has nowhere to go back to, and only then
                // does the toolbar arrow close the activity.
                if (!agentWeb.back()) {
                    finish();
                }
            }
        });
        titleView = findViewById(R.id.tv_title);
        // Read once here. A level change while this screen is open is not seen by sendShare.
        userLevel = SpUtils.getInt(MyApplication.getContext(), "user_level");
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        container = findViewById(R.id.ll_web_container);


        // Only the check-in page creates adNative and preloads the ad. On other pages adNative
        // stays null, and loadBannerAd depends on it.
        if ("签到".equals(title)) {
            //创建广告实例
            adNative = TTAdSdk.getAdManager().createAdNative(SimpleWebActivity.this);

            loadBannerAd(getResources().getString(R.string.banner_ad));
        }


    }

    @Override
    public ViewGroup getWebParent() {
        // BaseWebActivity places the web view in this container. showAdPopup also uses the
        // container as the popup's anchor.
        return container;
    }

    @Override
    public IAgentWebSettings createWebSettings() {
        return new AgentWebSettingsImpl(SimpleWebActivity.this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load the URL itself.
                if (url == null)
                    return false;

                try {
                    if (url.startsWith("weixin://")) { //加载的url是微信url
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    // A page on the start page's host stays in this web view, where the bridge is
                    // attached, and gets a token parameter. A link to any other host opens outside
                    // through ACTION_VIEW.
                    if (isSameHostAsStartPage(url)) {
                        String password = SpUtils.getString(MyApplication.getContext(), "xpqod");

                        //后缀添加验证
                        String decodeToken = TokenCipher.decrypt("YOUR_TOKEN_KEY", password);
                        if (url.contains("?")) {
                            url = url + "&token=" + decodeToken;
                        } else {
                            url = url + "?token=" + decodeToken;
                        }
                    } else { // other hosts open in the system browser, not in this web view with the js bridge
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }

                    // The edited URL is loaded by hand, and returning true stops the WebView from
                    // also loading the original one.
                    view.loadUrl(url);

                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Compares hosts ignoring case. It returns false when the start URL is empty or has no host,
     * and then every link leaves the app.
     */
    private boolean isSameHostAsStartPage(String url) {
        String startUrl = getUrl();
        if (TextUtils.isEmpty(startUrl)) {
            return false;
        }
        String startHost = Uri.parse(startUrl).getHost();
        String host = Uri.parse(url).getHost();
        return !TextUtils.isEmpty(startHost) && startHost.equalsIgnoreCase(host);
    }

    @Override
    public void updateTitle(String title) {
        // The page's own title reaches the toolbar only when no title extra was passed.
        if (TextUtils.isEmpty(this.title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        //微信分享释放
        if (wxShareHelper != null) {
            wxShareHelper.release();
        }

        //广告释放
        if (expressAd != null) {
            expressAd.destroy();
        }

        //倒计时释放
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    //广告加载
    public final void loadBannerAd(String codeId) {

        // The express view width starts as the screen width in pixels. It is passed through
        // DensityUtils.pxToDp, and 34 is subtracted from the result.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        float expressViewWidth = DensityUtils.pxToDp(SimpleWebActivity.this, width) - 34;
        float expressViewHeight = 0;


        //创建一个代码位
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        //加载广告
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.wtf("广告错误:" + code + message);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // With no ad, adContentView stays null, and the reward popup later shows without
                // an ad.
                if (list == null || list.size() == 0) {
                    return;
                }
                expressAd = list.get(0);
                // The listener is bound before render is called, so onRenderSuccess can capture
                // the rendered view.
                bindExpressAd(expressAd);
                lastAdTime = System.currentTimeMillis();
                // Rendering completes later. Its view arrives through onRenderSuccess, not from
                // this call.
                expressAd.render();
            }
        });
    }


    public final void bindExpressAd(final TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The view is kept for showAdPopup. If the check-in popup opens before rendering
                // finishes, the popup has no ad.
                adContentView = view;

            }

            @Override
            public void onAdDismiss() {
            }
        });

        //只有下载类广告才监听下载状态
        if (expressAd.getInteractionType() != 4) {
            return;
        }
        expressAd.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {

            }


            @Override
            public void onDownloadFinished(long totalBytes, String fileName,
                                           String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes,
                                         String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes,
                                         String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Marks that the advertised app's download has begun, and the flag stays true for
                // the life of the activity.
                if (!downloading) {
                    downloading = true;
                }
            }


        });
    }

    //请求分享链接
    public final void requestShareLink(final int shareType) {
        // Progress is shown here and dismissed on both the success path and the failure path.
        showProgress("正在请求链接...");
        shareDisposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getShareAppInfo(shareType)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<ShareAppInfo>>() {
                    @Override
                    public void accept(HttpResult<ShareAppInfo> result) {

                        // This must be cleared before sendShare runs, because sendShare returns at
                        // once while shareDisposable is non-null.
                        shareDisposable = null;

                        shareAppInfo = result.getData();


                        String androidShare = "";
                        LinkedHashMap<String, String> appIdsByPackage = null;
                        if (shareAppInfo != null) {
                            // Type 1 builds its map from mGroup, and any other type builds it from
                            // mCircle. A null response leaves the map null and androidShare empty,
                            // and both are still passed on.
                            if (shareType == 1) {
                                appIdsByPackage = buildGroupMap(shareAppInfo.mGroup);
                            } else {
                                appIdsByPackage = buildGroupMap(shareAppInfo.mCircle);
                            }

                            androidShare = shareAppInfo.mAndroidShare;
                            downloadIsOpen = shareAppInfo.mDownloadIsOpen;
                        }
                        //发送分享
                        sendShare(shareType, appIdsByPackage, androidShare);
                        dismissProgress();


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // On failure no share is attempted and no message is shown.
                        shareDisposable = null;

                        dismissProgress();

                    }
                });


    }

    //包名 -> appId
    public final LinkedHashMap<String, String> buildGroupMap(List<ShareAppInfo.GroupBean> list) {
        // A null or empty list gives an empty map, never null. When a package name repeats, the
        // later app id overwrites the earlier one and the first position is kept.
        LinkedHashMap<String, String> appIdsByPackage = new LinkedHashMap<>();
        if (list != null && !list.isEmpty()) {

            for (ShareAppInfo.GroupBean groupBean : list) {
                appIdsByPackage.put(groupBean.mBagName, groupBean.mAppId);
            }
        }
        return appIdsByPackage;
    }

    //复制链接
    public Disposable linkDisposable;

    public void requestAndCopyLink() {
        // The cached link is copied at once. Otherwise, while a request is in flight
        // (linkDisposable is non-null), repeated taps do nothing.
        if (!TextUtils.isEmpty(shareUrl)) {
            copyInviteLink();
        } else {
            if (null != linkDisposable) {
                return;
            }
            showProgress("正在请求链接...");

            linkDisposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                    .getPosterInfo()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Consumer<HttpResult<PosterBean>>() {
                        @Override
                        public void accept(HttpResult<PosterBean> posterBeanHttpResult) {
                            PosterBean posterBean = posterBeanHttpResult.getData();
                            linkDisposable = null;
                            dismissProgress();
                            // The URL is cached here. If it comes back empty, copyInviteLink shows
                            // the failure toast, shareUrl stays empty, and the next tap requests
                            // again.
                            shareUrl = posterBean.getUrl();
                            copyInviteLink();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            //对返回错误进行处理
                            linkDisposable = null;
                            dismissProgress();
                            // An ApiException carries the server's message. Any other error shows
                            // the throwable's own message.
                            if (throwable instanceof ApiErrors.ApiException) {
                                ApiErrors.ApiException exception = (ApiErrors.ApiException) throwable;
                                ToastUtils.showShortToast(exception.message);
                            } else {
                                ToastUtils.showShortToast(throwable.getMessage());
                            }
                        }
                    });

        }
    }

    public final void copyInviteLink() {
        if (!TextUtils.isEmpty(shareUrl)) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The clip is a fixed promotional sentence containing the app name, then a newline,
            // then the link.
            clipboard.setPrimaryClip(ClipData.newPlainText("短链", "我玩" +
                    getString(R.string.app_name) + "3天赚了100元，邀你一起来赚钱\n" +
                    shareUrl));

            ToastUtils.showShortToast("复制成功!快去粘贴邀请好友吧!");
        } else {
            ToastUtils.showShortToast("获取链接失败!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果有倒计时不允许退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the countdown label is visible, the back key is consumed, so it can neither
            // close the popup nor leave the page.
            if (countdownView != null) {
                if (countdownView.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        // After the countdown, back closes an open reward popup instead of leaving the page. In
        // every other case the key goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != adPopup && adPopup.isShowing()) {
            adPopup.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    //显示对应广告弹窗
    public final void showAdPopup(String money, String desc, String btnDesc) {
        // Each call inflates a new layout and replaces adPopup, closeButton and countdownView.
        // checkedIn limits this to one call per activity.
        View view = LayoutInflater.from(this).inflate(R.layout.ad_pop, null, false);
        // MATCH_PARENT in both directions makes the popup cover the whole window.
        adPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvMoney = view.findViewById(R.id.tv_ad_money);
        TextView tvDesc = view.findViewById(R.id.tv_ad_tip);
        Button btnInvite = view.findViewById(R.id.btn_ab_invite);
        closeButton = view.findViewById(R.id.iv_ad_close);
        tvMoney.setText("+" + money + "元");
        tvDesc.setText(desc);
        btnInvite.setText(btnDesc);

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite button switches the main screen to the team tab, closes the popup and
                // finishes this activity.
                EventBus.getDefault().post(new BottomNavigationEvent(
                        "bottomnavigationcurrentposition_team"));

                adPopup.dismiss();
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adPopup.dismiss();
            }
        });
        final CardView cardView = view.findViewById(R.id.cardView_ad);

        countdownView = view.findViewById(R.id.tv_countdown);
        // The timer reaches the label through this weak reference instead of holding the view
        // directly.
        final WeakReference<TextView> countdownRef = new WeakReference<>(countdownView);
        if (adContentView != null) {
            // The rendered ad view replaces whatever the card holds from the layout.
            cardView.removeAllViews();
            cardView.addView(adContentView);

        }

        // The popup is anchored to the web container and centred in the window.
        adPopup.showAtLocation(container, Gravity.CENTER, 0, 0);

        // The timer runs 3500 ms with ticks every 1000 ms, and the label shows the remaining time
        // integer-divided by 1000. The first tick at about 3499 ms shows 3, then 2499 shows 2 and
        // 1499 shows 1. Below 1000 ms no tick runs and onFinish follows. The extra 500 ms makes
        // the label start at 3 instead of 2.
        countDownTimer = new CountDownTimer(DateUtils.SECOND_IN_MILLIS * 3 + 500, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownRef.get().setText(millisUntilFinished / DateUtils.SECOND_IN_MILLIS + "");
            }

            @Override
            public void onFinish() {
                // The close button appears only now. Before this, the invite button is the only
                // way out of the popup.
                closeButton.setVisibility(View.VISIBLE);
                countdownRef.get().setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    //发送分享
    public void sendShare(final int shareType, final LinkedHashMap<String, String> appIdsByPackage, final String androidShare) {

        //已经在分享了，忽略这次分享
        if (null != shareDisposable) {
            return;
        }
        showProgress("正在请求链接...");
        // Every branch clears shareDisposable in both consumers, so a failed or finished request
        // does not block the next share.
        switch (userLevel) {
            case 1:
            case 2: {
                shareDisposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                        .getTeamShareUrl()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new Consumer<HttpResult<TeamShareUrlBean>>() {
                            @Override
                            public void accept(HttpResult<TeamShareUrlBean> result) {


                                shareDisposable = null;
                                dismissProgress();
                                final TeamShareUrlBean data = result.getData();
                                if (data != null) {
                                    ToastUtils.showShortToast("获取成功");
                                    String shareUrl = data.mUrl;
                                    String title = data.mTitle;
                                    String desc = data.mDesc;
                                    String imgUrl = data.mImg;
                                    // All four share fields must be non-empty, or the user sees
                                    // the error toast and nothing is shared.
                                    if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgUrl)) {
                                        boolean isMoments = shareType == 2;
                                        // The client is built from the package-to-appId map and
                                        // androidShare. When it is null, the share ends silently.
                                        wxApi = WxShareUtils.createWxApi(appIdsByPackage, androidShare);


                                        if (wxApi != null) {
                                            // The install dialog replaces the share only when all
                                            // four conditions hold: downloads are open,
                                            // needInstallApp approves, the share is to moments,
                                            // and the config flag is on. Otherwise the content
                                            // goes straight to WeChat.
                                            if (downloadIsOpen == 1 && WxShareUtils.needInstallApp(appIdsByPackage) && isMoments && AppConfig.installDialogEnabled) {
                                                if (shareAppInfo.mCircle != null && shareAppInfo.mCircle.size() > 0) {
                                                    // A random moments entry is picked on each share.
                                                    // isDownload becomes true if any of the user's
                                                    // recorded downloads has the same package name.
                                                    ShareAppInfo.GroupBean groupBean = shareAppInfo.mCircle.get(new Random().nextInt(shareAppInfo.mCircle.size()));
                                                    //包名
                                                    String packageName = groupBean.mBagName;
                                                    //下载地址
                                                    String downloadUrl = groupBean.mDownloadUrl;
                                                    //图片
                                                    String pic = groupBean.mPic;
                                                    //app名字
                                                    String appName = groupBean.mAppName;
                                                    //是否下载
                                                    boolean isDownload = false;
                                                    if (shareAppInfo.mUserDownload != null && shareAppInfo.mUserDownload.size() > 0) {
                                                        for (int i = 0; i < shareAppInfo.mUserDownload.size(); i++) {
                                                            if (TextUtils.equals(packageName, shareAppInfo.mUserDownload.get(i).mBagName)) {
                                                                isDownload = true;
                                                            }
                                                        }
                                                    }
                                                    // The dialog gets the picked entry's image, download
                                                    // URL, package and app name, plus the download price
                                                    // and the isDownload flag.
                                                    InstallAppDialogFragment.newInstance(pic, shareAppInfo.mDownloadPrice, isDownload, downloadUrl, packageName, appName)
                                                            .show(getSupportFragmentManager(), "installApp");
                                                }
                                            } else {
                                                WxShareUtils.shareToWx(wxApi, isMoments, title, desc, imgUrl, shareUrl);
                                            }

                                        }
                                    } else {

                                        ToastUtils.showShortToast("获取分享出错");
                                    }


                                } else {
                                    ToastUtils.showShortToast("数据为空");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                //对返回错误进行处理
                                shareDisposable = null;
                                dismissProgress();
                                if (throwable instanceof ApiErrors.ApiException) {
                                    ApiErrors.ApiException exception = (ApiErrors.ApiException) throwable;
                                    ToastUtils.showShortToast(exception.message);
                                } else {
                                    ToastUtils.showShortToast(throwable.getMessage());
                                }
                            }
                        });
                break;
            }

            case 3: {
                // Same flow as levels 1 and 2, but it uses the fission share URL and reports
                // errors through NavigationHelper.showError instead of toasts.
                shareDisposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                        .getFissionShareUrl()
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new Consumer<HttpResult<TeamShareUrlBean>>() {
                            @Override
                            public void accept(HttpResult<TeamShareUrlBean> result) {


                                shareDisposable = null;
                                dismissProgress();
                                final TeamShareUrlBean data = result.getData();
                                if (data != null) {
                                    ToastUtils.showShortToast("获取成功");
                                    String shareUrl = data.mUrl;
                                    String title = data.mTitle;
                                    String desc = data.mDesc;
                                    String imgUrl = data.mImg;
                                    if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imgUrl)) {
                                        boolean isMoments = shareType == 2;
                                        wxApi = WxShareUtils.createWxApi(appIdsByPackage, androidShare);


                                        if (wxApi != null) {
                                            if (downloadIsOpen == 1 && WxShareUtils.needInstallApp(appIdsByPackage) && isMoments && AppConfig.installDialogEnabled) {
                                                if (shareAppInfo.mCircle != null && shareAppInfo.mCircle.size() > 0) {
                                                    ShareAppInfo.GroupBean groupBean = shareAppInfo.mCircle.get(new Random().nextInt(shareAppInfo.mCircle.size()));
                                                    //包名
                                                    String packageName = groupBean.mBagName;
                                                    //下载地址
                                                    String downloadUrl = groupBean.mDownloadUrl;
                                                    //图片
                                                    String pic = groupBean.mPic;
                                                    //app名字
                                                    String appName = groupBean.mAppName;
                                                    //是否下载
                                                    boolean isDownload = false;
                                                    if (shareAppInfo.mUserDownload != null && shareAppInfo.mUserDownload.size() > 0) {
                                                        for (int i = 0; i < shareAppInfo.mUserDownload.size(); i++) {
                                                            if (TextUtils.equals(packageName, shareAppInfo.mUserDownload.get(i).mBagName)) {
                                                                isDownload = true;
                                                            }
                                                        }
                                                    }
                                                    InstallAppDialogFragment.newInstance(pic, shareAppInfo.mDownloadPrice, isDownload, downloadUrl, packageName, appName)
                                                            .show(getSupportFragmentManager(), "installApp");
                                                }
                                            } else {
                                                WxShareUtils.shareToWx(wxApi, isMoments, title, desc, imgUrl, shareUrl);
                                            }

                                        }
                                    } else {

                                        ToastUtils.showShortToast("获取分享出错");
                                    }


                                } else {
                                    ToastUtils.showShortToast("数据为空");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                //对返回错误进行处理
                                shareDisposable = null;
                                dismissProgress();
                                NavigationHelper.showError(throwable);
                            }
                        });
                break;
            }


            default: {
                // Any level other than 1, 2 or 3 (for example an unset 0) only shows this toast.
                ToastUtils.showShortToast("暂未获取等级信息!");
                break;
            }
        }


    }

    //微信分享
    public void shareToWeChat(String shareurl, String title, String imageUrl, String desc, String appid) {
        // All four values must be non-empty, or the failure toast is shown and no helper is
        // created.
        if (!TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(shareurl)) {

            // A new helper is created on each share and replaces the previous one. onDestroy
            // releases only the one stored last.
            wxShareHelper = ShareHelper.init(SimpleWebActivity.this);
            // A missing API object or a missing WeChat app stops the share with a toast.
            if (wxShareHelper.getWxApi() == null || !wxShareHelper.getWxApi().isWXAppInstalled()) {
                Toast.makeText(SimpleWebActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            wxShareHelper.shareWebpage(shareurl, title, desc, imageUrl, false, null, appid, false);
        } else {
            ToastUtils.showShortToast("获取分享信息失败!");
        }
    }

    @Override
    public void onClick(View v) {


        // Each share option starts its action and then closes the share popup, and the cancel
        // button only closes it.
        switch (v.getId()) {
            case R.id.android_share_wx_box:
                requestShareLink(1);
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }

                break;
            case R.id.android_share_wx_p_box:
                requestShareLink(2);

                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;

            case R.id.ll_share_show_off:
                startActivity(new Intent(this, PicInviteMvpActivity.class));

                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;

            case R.id.android_share_link:
                requestAndCopyLink();

                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;


        }
    }

}
