/*
 * Runs the launch sequence: it requests permissions and clears a preference file and the files of
 * one external directory. Users without a stored value under one preference key go to the login
 * screen, and all others go through a splash ad to MainActivity. Once permissions are granted, a
 * 2000 ms delay comes before ad-client creation, a 3000 ms fallback message and the ad request,
 * while loadUserLevel runs in parallel. The fallback and the three ad-load callbacks share
 * adResolved, so only the first of them to fire navigates. adClicked and stopped let onResume
 * continue after a clicked ad.
 */
package com.lanvatra.beikezhuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamMenu;

import java.io.File;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.FragmentPresenter;
import unnamed.PermissionRequester;
import unnamed.RxSchedulers;
import unnamed.ShareApi;
import unnamed.SpUtils;
import unnamed.SplashBaseModel;
import unnamed.SplashBasePresenter;
import unnamed.SplashBaseView;
import unnamed.SplashPresenter;
import unnamed.WeakHandler;

/**
 * 启动页面
 */
public class SplashActivity extends BaseMVPCompatActivity<SplashBasePresenter, SplashBaseModel>
        implements SplashBaseView, WeakHandler.MessageHandler {

    /**
     * WeakHandler with this activity as its MessageHandler; it carries both the 2000 ms ad delay
     * and the message-1 fallback, and removeCallbacksAndMessages(null) clears both.
     */
    public final WeakHandler handler;
    public FrameLayout splashContainer;
    /**
     * adClicked and stopped together detect a return from a clicked ad: onAdClicked sets the
     * first, onStop sets the second, and onResume navigates when both are true.
     */
    public boolean adClicked;
    public boolean stopped;
    public TTAdNative adNative;
    /**
     * Set by the fallback timer and by every ad-load callback; whichever comes first navigates, the
     * later ones do nothing.
     */
    public boolean adResolved;

    public SplashActivity() {
        handler = new WeakHandler(this);
    }

    @Override
    public boolean useTransition() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1 is the fallback posted 3000 ms after the ad client is created. Example:
        // permissions are granted at 0 ms, the ad is requested at 2000 ms and the fallback fires
        // at 5000 ms; if an ad callback set adResolved earlier, it does nothing.
        if (message.what == 1 && !adResolved) {
            adResolved = true;
            // 跳转到首页面，清空splashContainer里面的所有孩纸
            openMainPage();
        }
    }

    @NonNull
    @Override
    public FragmentPresenter createPresenter() {
        return SplashPresenter.newInstance();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        splashContainer = findViewById(R.id.splash_container);
        requestAppPermissions();
        // Clears the stored list data under this preference name on every launch, before the
        // permission result is known.
        SpUtils.clear(this, "sp_datalist_sp");
        // 如果目标资源文件数存在，那么删除掉它们
        File path = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + MyApplication.getContext().getResources().getString(R.string.host));
        if (path.exists() && path.isDirectory()) {
            File[] listFiles = path.listFiles();
            if (null == listFiles) {
                listFiles = new File[0];
            }
            for (File file : listFiles) {
                file.delete();
            }
        }
    }



    /**
     * Pending user-level request; either callback sets it to null, and onDestroy disposes it if it
     * is still set.
     */
    public Disposable disposable;

    /**
     * 跳转到首页面，清空splashContainer里面的所有孩纸
     */
    public final void openMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        // When the launch came from a push, all of this activity's extras are copied onto
        // MainActivity's intent.
        if (getIntent().getBooleanExtra("is_from_push", false)) intent.putExtras(getIntent());
        startActivity(intent);
        // Emptying the container removes any splash view that is showing before the activity
        // finishes.
        splashContainer.removeAllViews();
        finish();
    }

    /**
     * 获取并保存用户等级
     */
    public final void loadUserLevel() {
        disposable = ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getTeamMenu()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<HttpResult<TeamMenu>>() {
                    @Override
                    public void accept(HttpResult<TeamMenu> httpResult) {
                        disposable = null;
                        // A null data body returns early and leaves any user_level stored earlier
                        // unchanged; errors are ignored in the same way, and only the disposable
                        // is cleared.
                        TeamMenu teamMenu = httpResult.getData();
                        if (null == teamMenu) {
                            return;
                        }
                        SpUtils.putInt(MyApplication.getContext(), "user_level", teamMenu.mUserLevel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        disposable = null;
                    }
                });
    }

    /**
     * 申请权限，授予后进入登录页或加载开屏广告
     */
    @SuppressLint("CheckResult")
    public final void requestAppPermissions() {
        // The result arrives as one Boolean for all four permissions. Granted with a non-empty
        // value under the checked key starts the ad path, granted without it goes to login, and
        // denied shows a toast and finishes.
        new PermissionRequester(this)
                .request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (!TextUtils.isEmpty(SpUtils.getString(MyApplication.getContext(), "xpqod"))) {
                                Intent intent = new Intent();
                                if (getIntent().getBooleanExtra("is_from_push", false)) {
                                    Bundle bundle = getIntent().getBundleExtra("push_message_bundle");
                                    intent.putExtra("is_from_push", true);
                                    intent.putExtra("push_message_bundle", bundle);
                                }
                                // The ad client, the fallback timer and the request all start only
                                // after 2000 ms, while loadUserLevel runs straight away.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adNative = TTAdSdk.getAdManager().createAdNative(SplashActivity.this);
                                        // The fallback is queued before the request, so it is in
                                        // place even if loadSplashAd never calls back.
                                        handler.sendEmptyMessageDelayed(1, 3000);
                                        // 开始请求广告加载
                                        loadSplashAd();
                                    }
                                }, 2000);
                                loadUserLevel();
                            } else {
                                openPage(WXLoginActivity.class);
                                finish();
                            }
                        } else {
                            Toast.makeText(SplashActivity.this, "权限未授予,请重新授予", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window background is removed before super.onCreate, and fullscreen is added after
        // it.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 加载广告，需要传入配置参数
     */
    public final void loadSplashAd() {
        // The ad slot id comes from a string resource; deep links are allowed and a 1080x1920
        // image is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getResources().getString(R.string.splash_ad))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，3s超时
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            //请求失败
            @Override
            @MainThread
            public void onError(int code, String message) {
                // If the fallback message already navigated, a late error is dropped here;
                // otherwise this callback claims navigation and goes to MainActivity.
                if (adResolved) return;
                adResolved = true;
                // 失败则跳转到首页面
                openMainPage();
            }

            //超时
            @Override
            @MainThread
            public void onTimeout() {
                if (adResolved) return;
                adResolved = true;
                openMainPage();
            }

            //请求成功
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (adResolved) return;
                adResolved = true;
                // A loaded ad cancels the pending fallback message, so the timer cannot replace
                // the ad with the main page.
                handler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                if (view != null) {
                    splashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    splashContainer.addView(view);
                } else {
                    // With no splash view there is nothing to show, so the main page opens at
                    // once.
                    openMainPage();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adClicked = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over navigate without checking adResolved; it is already
                        // true here, because this listener is set only after the load callback has
                        // claimed it.
                        openMainPage();
                    }

                    @Override
                    public void onAdTimeOver() {
                        openMainPage();
                    }
                });
                // Only interaction type 4 gets a download listener; ads of other types return once
                // the interaction listener is set.
                if (ad.getInteractionType() != 4) {
                    return;
                }
                ad.setDownloadListener(new TTAppDownloadListener() {
                    // Records only whether any download progress was reported; the other download
                    // callbacks do nothing.
                    public boolean downloadStarted = false;

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onIdle() {
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        // Both flags true means the user left through the ad and came back, so any pending handler
        // work is dropped and the main page opens.
        if (stopped && adClicked) {
            handler.removeCallbacksAndMessages(null);
            //直接进入主界面
            openMainPage();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch intent runs the whole permission and ad sequence again.
        requestAppPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the user-level request stops its callback from running after this screen is
        // gone.
        if (null != disposable) {
            disposable.dispose();
        }
        // The pending ad delay and fallback timer must not load an ad or open the main page after
        // the splash is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
