/*
 * Shows a video page in a WebView and lets the user share it to WeChat chat or Moments. Script on
 * the page calls jsCallAndroidArgs to pass the title, description, path and id. A share click then
 * fetches share app info, then a share link, and ends either in an install-task dialog or in
 * WxShareUtils.shareToWx. shareRequest holds whichever request is in flight and also blocks
 * repeated clicks. EventBus events, registered in onCreate and unregistered in onDestroy, raise
 * dialogs that offer to install pyq.apk or to uninstall a fixed package.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.DownLoadEvent;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.JsBean;
import com.lanvatra.beikezhuan.presenter.bean.ShareAppInfo;
import com.lanvatra.beikezhuan.presenter.bean.ShareUrlBean;
import com.lanvatra.beikezhuan.presenter.bean.UninstallEvent;
import com.lanvatra.beikezhuan.ui.fragment.home.InstallAppDialogFragment;
import com.lanvatra.beikezhuan.ui.fragment.home.ShareDialogFragment;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import unnamed.ApiClient;
import unnamed.ApkDownloader;
import unnamed.AppConfig;
import unnamed.DisplayUtil;
import unnamed.NavigationHelper;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.ShareHelper;
import unnamed.WxShareUtils;
import unnamed.ShareTask;
import unnamed.StatusBarUtil;
import unnamed.ToastUtils;

/**
 * 逻辑 :
 *
 * 1.加载对应 video 的页面
 * 2.点击分享 获取接口 向 wxApi发起 分享请求
 *
 * 赚钱须知逻辑
 * 1. 收到下载事件时弹框提示
 * 2. 点击立即安装 调用downloadAndInstallPyq 方法
 */
public class VideoWebActivity extends BaseCompatActivity implements View.OnClickListener {

  @BindView(R.id.rl_web_root) RelativeLayout mRoot;
  @BindView(R.id.rl_video_web_root) RelativeLayout mRLWebRoot;
  @BindView(R.id.bt_retry) Button mBtRetry;
  @BindView(R.id.ll_error_root) LinearLayout mErrorRoot;
  @BindView(R.id.tv_esoterica) TextView mTvEsoterica;
  @BindView(R.id.web_tv_title) TextView webTvTitle;

  /**
   * Built in code rather than bound from the layout, and set back to null in onDestroy once
   * destroyed.
   */
  private WebView webView;
  private IWXAPI wxApi;
  private View loadingView;
  private String url;
  /**
   * -1 means no usable id. It comes from the launching intent, and later from jsBean.
   */
  private int videoId = -1;
  private boolean pageLoaded;    //页面是否加载完成
  /**
   * Set by onReceivedError and read and cleared by the next onPageFinished, so one failed load
   * does not mark the page as loaded.
   */
  private boolean pageError = false;    //页面是否加载出错
  /**
   * Stays null until the page script calls jsCallAndroidArgs. requestAndShare refuses to share
   * while it is null.
   */
  private JsBean jsBean;
  private String shareTitle, shareDesc, sharePath;
  /**
   * Non-null only while a share request is running. requestAndShare checks it to reject a second
   * click.
   */
  private Disposable shareRequest;
  private View shareView;
  private LinearLayout shareWeixinView, shareCircleView;
  /**
   * Copied from the last share app info response. A value of 1 allows the install-task dialog for
   * Moments shares.
   */
  private int downloadIsOpen;
  private String shareUrl;
  private ShareAppInfo shareAppInfo;
  private ShareTask checkTask;
  private ShareHelper downloadTask;

  @Override
  public boolean isTransparentStatusBarEnabled() {
    return super.isTransparentStatusBarEnabled();
  }

  protected ViewGroup getWebRoot() {
    return mRoot;
  }

  /**
   * 下载并安装 pyq.apk
   */
  public void downloadAndInstallPyq() {
    // The APK is expected under a "cj" folder at the root of external storage. installApk returns
    // without action if the file is not at that path yet.
    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cj";
    ApkDownloader.download(this, "pyq.apk", path);
    installApk(this, path + "/pyq.apk");
  }

  /**
   * 跳转到系统卸载软件的页面
   */
  private void openUninstallIntent() {

    // ACTION_DELETE with a package: URI opens the system uninstall screen for that one package.
    Intent uninstallIntent = new Intent();
    uninstallIntent.setAction(Intent.ACTION_DELETE);
    uninstallIntent.addCategory(Intent.CATEGORY_DEFAULT);
    uninstallIntent.setData(Uri.parse("package:"+"net.sourceforge.simcpux"));
    startActivity(uninstallIntent);
  }

  @Override public boolean isSlidingEnabled() {
    return true;
  }

  /**
   * 赚钱须知
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onDownLoadEvent(DownLoadEvent event) {
    // Skips the dialog when the event arrives while the activity is closing, since showing it then
    // would fail.
    if (isFinishing()) return;
    new AlertDialog.Builder(this).setIcon(R.mipmap.ic_logo)
        .setTitle("赚钱须知")
        .setMessage("点击【立即安装】即可解决朋友圈不可见问题！加速涨钱，下载后还有机会获得现金红包哦！")
        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {

            downloadAndInstallPyq();
          }
        })
        .setNegativeButton("暂不安装", new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
            ToastUtils.showLongToast("可查看公告，选择其他三方分享！");
          }
        })
        .setCancelable(false)
        .show();
  }

  /**
   * 接受js 的调用
   */
  @JavascriptInterface public void jsCallAndroidArgs(String json) {
    // Called by page script through the "android" name added in initViews. WebView runs such calls
    // on its own thread, not the UI thread.
    jsBean = new Gson().fromJson(json, JsBean.class);

    if (jsBean != null) {
      // A page value of -1 keeps the current videoId. For example, JSON carrying mId 42 makes
      // videoId 42, while mId -1 leaves it as it was.
      if (-1 != jsBean.mId) {
        videoId = jsBean.mId;
      }
    }
  }

  @Override public int getLayoutId() {

    return R.layout.video_web_activity;
  }

  @Override public void initViews(Bundle savedInstanceState) {

    if (webView == null) {
      // Uses the application context, so the WebView does not hold a reference to this activity.
      webView = new WebView(MyApplication.getContext());
      webView.setVerticalScrollBarEnabled(false);
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
      webView.setLayoutParams(layoutParams);
      mRLWebRoot.addView(webView);

      if (shareView == null) {
        // Passing true attaches the share layout to mRLWebRoot. The share buttons are found inside
        // it below.
        shareView =
            getLayoutInflater().inflate(R.layout.share, mRLWebRoot, true);
        shareWeixinView = shareView.findViewById(R.id.rl_share_to_weixin);
        shareCircleView = shareView.findViewById(R.id.rl_share_to_pengyouquan);
      }
    }
    mBtRetry.setOnClickListener(this);
    StatusBarUtil.setStatusBarView(findViewById(R.id.view_statusbar), Color.WHITE,
        DisplayUtil.getStatusBarHeight(this));
    mTvEsoterica.setOnClickListener(this);

    shareWeixinView.setOnClickListener(this);
    shareCircleView.setOnClickListener(this);

    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDefaultTextEncodingName("utf-8");
    // Together with JavaScript and the "android" interface, this gives the page's script both
    // local file access and the native bridge.
    settings.setAllowFileAccess(true);
    settings.setUseWideViewPort(true); // 设定支持viewport
    settings.setLoadWithOverviewMode(true); // 设定支持viewport
    settings.setBuiltInZoomControls(true);
    settings.setSupportZoom(false);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    // url was set in onCreate from the intent id. If no id was passed it is still null here.
    webView.loadUrl(url);
    webView.addJavascriptInterface(this, "android");
    webView.setWebViewClient(new WebViewClient() {

      // The older error callback, still delivered for main-page failures. It hides the web area
      // and the spinner and shows the retry screen.
      @Override public void onReceivedError(final WebView view, final int errorCode, final String description,
          final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        pageError = true;
        pageLoaded = false;
        if (null != mErrorRoot) {
          mErrorRoot.setVisibility(View.VISIBLE);
        }
        if (null != mRLWebRoot) {
          mRLWebRoot.setVisibility(View.GONE);
        }
        if (loadingView != null) {
          loadingView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only the page itself failing shows the error screen, not a failed image or script on it.
        if (!request.isForMainFrame()) return;
        pageError = true;
        pageLoaded = false;
        if (null != mErrorRoot) {
          mErrorRoot.setVisibility(View.VISIBLE);
        }
        if (null != mRLWebRoot) {
          mRLWebRoot.setVisibility(View.GONE);
        }
        if (loadingView != null) {
          loadingView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Shows the page only if no error came in during this load. pageError is then reset so the
        // next load starts clean.
        if (!pageError) {
          pageLoaded = true;
          if (null != mRLWebRoot) {
            mRLWebRoot.setVisibility(View.VISIBLE);
          }
          if (null != mErrorRoot) {
            mErrorRoot.setVisibility(View.GONE);
          }
          if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
          }
        }
        pageError = false;
      }
    });
  }

  @Override public void onClick(final View v) {
    switch (v.getId()) {

      case R.id.rl_share_to_weixin:
        // 1 selects the chat share and the mGroup app list. 2 selects Moments and mCircle.
        loadShareInfo(1);
        break;
      case R.id.rl_share_to_pengyouquan:
        loadShareInfo(2);
        break;

      case R.id.bt_retry:

        // Without an id, no video URL can be built, so retry stops here.
        if (-1 == videoId) {
          ToastUtils.showShortToast("加载错误");
          return;
        }
        // Rebuilds the same URL form as onCreate. videoId may have been updated by the page since
        // then.
        url = AppConfig.getBaseUrl() + "video?id=" + videoId + "&type=android";
        webView.loadUrl(url);
        if (null != mErrorRoot) {
          mErrorRoot.setVisibility(View.GONE);
        }
        // The loading view is inflated and added to mRoot only once. Later retries just make it
        // visible again.
        if (loadingView == null) {
          loadingView = getLayoutInflater().inflate(R.layout.loading, getWebRoot(), false);
          getWebRoot().addView(loadingView);
        }
        if (loadingView != null) {
          loadingView.setVisibility(View.VISIBLE);
        }
        ((TextView) ButterKnife.findById(loadingView, R.id.tv_info)).setText("正在加载...");
        break;

      case R.id.tv_esoterica:
        NavigationHelper.openWebPageWithBase("新手教程", "webview/newbie_tutorial.html?", this);
        break;
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {

    // Reads the "mId" extra that start puts in.
    videoId = getIntent().getIntExtra("mId", -1);

    if (videoId != -1) {
      // url must be ready before initViews runs, because initViews loads it straight away.
      url = AppConfig.getBaseUrl() + "video?id=" + videoId + "&type=android";
    }
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override public void onDestroy() {
    if (webView != null) {
      // The WebView is blanked, stopped and detached from its parent before destroy. Destroying a
      // WebView that is still attached can fail.
      webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      webView.stopLoading();
      ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
      }
      webView.clearHistory();
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
    // Cancels pending work so its callbacks do not touch views after the activity is gone.
    if (shareRequest != null) shareRequest.dispose();
    if (downloadTask != null) downloadTask.release();
    if (checkTask != null) checkTask.cancel();

    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Uses the same "mId" key that onCreate reads.
   */
  public static void start(Context context, int videoId) {
    Intent starter = new Intent(context, VideoWebActivity.class);
    starter.putExtra("mId", videoId);
    context.startActivity(starter);
  }

  /**
   * 拦截后提示卸载
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onUninstallEvent(UninstallEvent event) {

    PackageManager packageManager = this.getPackageManager();
    // Stays empty when the package is not installed. The dialog then names no app.
    String labelName = "";
    try {
      ApplicationInfo applicationInfo =
          context.getPackageManager().getApplicationInfo("net.sourceforge.simcpux", 0);

      labelName = (String) applicationInfo.loadLabel(packageManager);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    new AlertDialog.Builder(this).setIcon(R.mipmap.ic_logo)
        .setTitle("赚钱须知")
        .setMessage("检测到朋友圈分享与" + labelName + "应用冲突，会导致朋友圈被屏蔽无法分享，是否卸载")
        .setPositiveButton("立即卸载", new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
            openUninstallIntent();
          }
        })
        .setNegativeButton("暂不卸载", new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
          }
        })
        .setCancelable(false)
        .show();
  }

  //请求分享信息并弹框
  public void loadShareInfo(final int shareType) {
    // First of two requests. Its result feeds the app map, androidShare and downloadIsOpen into
    // requestAndShare.
    showProgress("正在请求链接...");
    shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
        .getShareAppInfo(shareType)
        .compose(RxSchedulers.<HttpResult<ShareAppInfo>>applySchedulers())
        .subscribe(new Consumer<HttpResult<ShareAppInfo>>() {
          @Override public void accept(HttpResult<ShareAppInfo> result) {
            // Cleared before requestAndShare runs, because that method would otherwise read this
            // finished request as still in progress.
            shareRequest = null;
            shareAppInfo = result.getData();
            LinkedHashMap<String, String> map = null;
            String androidShare = "";
            // With no data, map stays null and androidShare stays empty, and downloadIsOpen keeps
            // its previous value.
            if (shareAppInfo != null) {
              map = buildGroupMap(
                  shareType == 1 ? shareAppInfo.mGroup : shareAppInfo.mCircle);
              androidShare = shareAppInfo.mAndroidShare;
              downloadIsOpen = shareAppInfo.mDownloadIsOpen;
            }
            Logger.wtf("加载了.....");
            requestAndShare(shareType, map, androidShare);
            dismissProgress();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) {
            shareRequest = null;
            dismissProgress();
          }
        });
  }

  /**
   * Maps each package name (mBagName) to its app id. A null or empty list gives an empty map. A
   * repeated package name keeps its first position but takes the later app id.
   */
  private LinkedHashMap<String, String> buildGroupMap(List<ShareAppInfo.GroupBean> groupList) {
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    if (groupList != null && !groupList.isEmpty()) {
      for (ShareAppInfo.GroupBean groupBean : groupList) {
        map.put(groupBean.mBagName, groupBean.mAppId);
      }
    }
    return map;
  }

  /**
   * 最终分享请求
   */
  public void requestAndShare(final int shareType, final LinkedHashMap<String, String> map,
      final String androidShare ) {
    if (jsBean != null) {
      shareTitle = jsBean.mTitle;
      shareDesc = jsBean.mShareDesc;
      sharePath = jsBean.mPath;
      // Overwrites videoId with the page's value even when it is -1. The check below then rejects
      // the share.
      videoId = jsBean.mId;
      final boolean circle = (2 == shareType);
      if (TextUtils.isEmpty(shareTitle) ||
          TextUtils.isEmpty(shareDesc) ||
          TextUtils.isEmpty(sharePath) ||
          -1 == videoId
          ) {
        ToastUtils.showShortToast("获取分享信息失败!");
        return;
      }

      // Only one share link request may run at a time. loadShareInfo has already cleared its own
      // request before calling here.
      if (shareRequest != null) {
        ToastUtils.showShortToast("正在请求中请勿重复点击！");
        return;
      }
      showProgress("正在请求分享链接...");
      shareRequest = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
          .getShareLink(String.valueOf(videoId), shareType, 1)
          .compose(RxSchedulers.<HttpResult<ShareUrlBean>>applySchedulers())
          .subscribe(new Consumer<HttpResult<ShareUrlBean>>() {
            @Override public void accept(HttpResult<ShareUrlBean> result) {
              shareRequest = null;
              dismissProgress();
              if (circle) {
                // For Moments only, a canShare of false shows the share-conditions dialog instead
                // of sharing.
                ShareUrlBean.ShareStatBean bean = result.getData().mShareStatBean;
                if (bean != null && !bean.canShare) {
                  //弹出分享条件描述框
                  ShareDialogFragment.newInstance(bean.url,"")
                      .show(getSupportFragmentManager(), "share");
                  return;
                }
              }
              shareUrl = result.getData().mShareUrl;
              if (TextUtils.isEmpty(shareUrl)) {
                ToastUtils.showShortToast("分享链接为空...");
                return;
              }
              ToastUtils.showShortToast("获取成功");

              wxApi = WxShareUtils.createWxApi(map, androidShare);

              if (wxApi != null) {
                // The install-task dialog appears only for Moments shares, when the server allows
                // it, the map is valid and sharing is enabled in AppConfig. Every other case goes
                // straight to WeChat.
                if (downloadIsOpen == 1 && WxShareUtils.hasValidMap(map)
                    && circle && AppConfig.shareEnabled) {    //对于部分用户可以展示安装任务弹框
                  if (shareAppInfo.mCircle != null && shareAppInfo.mCircle.size() > 0) {
                    ShareAppInfo.GroupBean currentGroupBean =
                        shareAppInfo.mCircle.get(new Random().nextInt(shareAppInfo.mCircle.size()));
                    boolean installed = false;
                    if (shareAppInfo.mUserDownload != null
                        && shareAppInfo.mUserDownload.size() > 0) {
                      // Marks the chosen app as installed if its package name appears in the
                      // user's download list. The loop keeps going after a match, with the same
                      // result.
                      for (int i = 0; i < shareAppInfo.mUserDownload.size(); i++) {
                        if (TextUtils.equals(currentGroupBean.mBagName,
                            shareAppInfo.mUserDownload.get(i).mBagName)) {
                          installed = true;
                        }
                      }
                    }

                    //安装任务弹框
                    InstallAppDialogFragment.newInstance(currentGroupBean.mPic,
                        shareAppInfo.mDownloadPrice,
                        installed,
                        currentGroupBean.mDownloadUrl,
                        currentGroupBean.mBagName,
                        currentGroupBean.mAppName)
                        .show(getSupportFragmentManager(), "installApp");
                  }
                } else {    //调起微信分享

                  WxShareUtils.shareToWx(wxApi, circle, shareTitle, shareDesc, sharePath, shareUrl);
                }
              }
            }
          }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) {
              shareRequest = null;
              dismissProgress();
              NavigationHelper.showError(throwable);
            }
          });
    } else {
      ToastUtils.showLongToast("页面加载中,请稍后重试!");
    }
  }

  /**
   * 安装apk
   *
   * @param context
   * @param filePath Apk 文件路径
   */
  public static void installApk(final Context context, final String filePath) {
    try {
      // An empty path or a missing file returns silently. Only an exception or Error shows the
      // failure toast.
      if (TextUtils.isEmpty(filePath)) return;
      File file = new File(filePath);
      if (!file.exists()) return;
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // 由于没有在Activity环境下启动Activity,设置下面的标签
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 及以上使用此方法
        // On Android 7.0 and later, the installer gets read access to the content URI only through
        // this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
      Uri uri = getApkUri(context, filePath);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      context.startActivity(intent);
    } catch (Exception | Error e) {
      e.printStackTrace();
      Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
    }
  }

  public static Uri getApkUri(final Context context, String path) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // The authority is the package name plus ".fileProvider". It has to match the provider
      // declared for the app, or getUriForFile throws.
      return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",
          new File(path));
    } else {
      // Below Android 7.0, a plain file URI can be handed to the installer directly.
      return Uri.fromFile(new File(path));
    }
  }


}
