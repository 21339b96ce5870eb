package com.lanvatra.beikezhuan;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.doujia.myzq.R;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInitializer;
import unnamed.AppUpdateListener;
import unnamed.UpdateInfo;
import unnamed.DownloadFailUi;
import unnamed.DownloadProgressUi;
import unnamed.ForceUpdateUi;
import unnamed.MainProcessInitializer;
import unnamed.NormalUpdateUi;
import unnamed.SpUtils;
import unnamed.UpdateDialogUi;
import unnamed.UpdateManager;
import unnamed.UpdateParser;

/**
 * Application entry point. It keeps static handles to itself and its context, set at the start of
 * onCreate, so getContext and getInstance return null before that.
 */
public class MyApplication extends Application {

    public static String channelId = "beikezhuan_channel_id";
    public static String channelName = "beikezhuan_channel_name";
    public static NotificationChannel channel;
    public static Context context;
    public static MyApplication instance;

    public static Context getContext() {
        return context;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel() {
        channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true); //是否开启指示灯
        channel.enableVibration(true); //是否允许震动
        channel.setLightColor(Color.RED); //指示灯颜色
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); //锁屏可见性
        channel.setShowBadge(true); // 设置是否显示角标
        channel.setBypassDnd(true); //设置绕过免打扰模式
        // The pattern alternates waiting and vibrating in milliseconds: wait 100, vibrate 200,
        // wait 300, vibrate 400.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400}); //设置震动模式
        return channel;
    }

    //   判断当前  进程是   主进程  还是 其他进程
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super, so classes in secondary dex files can load before onCreate
        // starts any SDK.
        MultiDex.install(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        // Must run before any WebView is created in this process, because on Android P and later
        // WebView rejects a data directory change once it has been used.
        setWebViewDataSuffix(context);

        // 极光推送 SDK
        JPushInterface.setDebugMode(false);  // 关闭调试日志
        JPushInterface.init(this);            // 初始化 JPush

        AppInitializer.init(this);

        // Bugly
        CrashReport.initCrashReport(getApplicationContext(), getResources().getString(R.string.bugly_id), false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A builder with no detections enables nothing. Setting it replaces the current VM
            // policy with an empty one, including the file URI exposure check applied from API 24.
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                    .build();
            StrictMode.setVmPolicy(vmPolicy);
        }

        // Runs only in the process named after the package. Other processes skip this setup.
        if (this.isMainProcess()) {
            MainProcessInitializer.init(this);
        }

        //Umeng
        UMConfigure.init(this, getResources().getString(R.string.um_id), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);

        // Logger 配置
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(3)
                .methodOffset(7)
                .tag("beikezhuanTag")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        // This second adapter logs every priority with the default format, so each message is
        // printed by both adapters.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });

        // AppUpdate
        AppUpdateListener updateListener = new AppUpdateListener(this);             // 创建监听类
        UpdateManager updateManager = UpdateManager.getInstance();                       // 获取单例

        // The base URL is joined without a separator, so it must end with "/".
        updateManager.setUpdateUrl(AppConfig.getBaseUrl() + "api/version_control?platform=2");      // 设置URL
        // The same listener object serves as both the external and the internal update listener.
        updateManager.setUpdateListener(updateListener);                  // 外部监听
        updateManager.setUpdateStateListener(updateListener);        // 内部监听

        updateManager.setUpdateDialogUi(new UpdateDialogUi());                      // 设置提示框UI自定义
        updateManager.setProgressUi(new DownloadProgressUi());                // 设置下载进度UI自定义
        updateManager.setFailUi(new DownloadFailUi());                    // 设置下载失败UI自定义
        updateManager.setForceUpdateUi(new ForceUpdateUi());                 // 设置强制更新UI自定义
        updateManager.setNormalUpdateUi(new NormalUpdateUi());               // 设置不强制更新UI自定义


        // 自定义解析器，将服务器返回json内容转化为 UpdateInfo
        updateManager.setParser(new UpdateParser() {
            @Override
            public UpdateInfo parse(String response) throws Exception {
                // 解析json，返回 UpdateInfo
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dat = jsonObject.optJSONObject("data");
                UpdateInfo info = new UpdateInfo();
                info.setDownloadUrl(dat.optString("download_url"));
                info.setVersionCode(dat.optInt("version_code"));
                info.setVersionName(dat.optString("version_name"));
                info.setVersionDesc(dat.optString("version_desc"));
                // getInt throws when is_forced_update is missing or not numeric, which fails the
                // whole parse; the opt calls fall back to "" or 0 instead. Only 1 means forced.
                info.setForceUpdate(dat.getInt("is_forced_update") == 1);
                info.setSilent(false);

                // get开屏广告开关
                int is_open_screen_ad = dat.optInt("is_open_screen_ad");
                SpUtils.putInt(getContext(), "is_open_screen_ad", is_open_screen_ad);

                return info;
            }
        });

        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(getResources().getString(R.string.ad_id))
                .useTextureView(false)
                .appName(getResources().getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build());
    }

    /**
     * 多进程时为 WebView 设置数据目录后缀
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void setWebViewDataSuffix(Context context) {
        // Each non-main process gets its own process name as the WebView data directory suffix,
        // since on P and later two processes may not share one directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(context);
            if (!getApplicationContext().getApplicationInfo().packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 获取当前进程名
     */
    public String getCurrentProcessName(Context context) {
        // Returns null for a null context or when the current pid is not in the running list.
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }
}
