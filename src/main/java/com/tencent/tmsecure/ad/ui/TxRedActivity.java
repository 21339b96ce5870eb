/*
 * Shows a translucent reward popup for a single app ad and takes the user from download to install
 * to a timed trial of the advertised app. onCreate reads the intent extras and wires the buttons.
 * It registers listeners with AdReportManager, InstallReceiverManager and TaskManager, and
 * onAdLoaded fills the views and reveals the layout. A DownloadTask on a worker thread polls the
 * system DownloadManager and posts progress and completion messages to the main-thread handler,
 * which swaps the download button with the progress bar. Once the advertised package is installed,
 * the button starts a trial that binds MyAppService to time it, after usage access is granted. The
 * paths share adEntity, adState, isDownloading, downloadFileName and lastClickTime.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.BootReceiver;
import com.tencent.tmsecure.ad.util.BubbleProgressView;
import com.tencent.tmsecure.ad.util.MyAppService;
import com.pelmelix.module.ad.StyleAdEntity;

import java.util.Random;

import unnamed.AdReportManager;
import unnamed.AdState;
import unnamed.ApkInstaller;
import unnamed.InstallReceiverManager;
import com.doujia.myzq.R;
import unnamed.SdkUtil;
import unnamed.TipDialog;
import unnamed.TaskManager;
import unnamed.TmsSdkService;
import unnamed.UsageUtil;

/**
 * 弹红包的样式
 */

public class TxRedActivity extends TxBaseActivity {
    public ImageView iconView;
    public TextView titleView;
    public TextView subTitleView;
    public TextView coinView;
    public TextView numberView;
    public String showName;
    public Button redInstallButton;
    public ImageButton closeButton;
    public Button downloadButton;
    public BubbleProgressView progressView;
    /**
     * Reward amount from the "coin" extra; when it is 0 the coin labels here and in the exit
     * dialog are hidden.
     */
    public int coin = 0;
    /**
     * Trial duration from the "time" extra, handed to MyAppService both as the "activityTime"
     * extra and through startTiming.
     */
    public int displayTime;
    /**
     * Length of the on-screen countdown in seconds; 0 or less means onAdLoaded starts no timer.
     */
    public int closeSecond = 0;
    public TextView countDownView;
    /**
     * Bound to the main looper so DownloadTask can update views from its worker thread by sending
     * messages.
     */
    public Handler handler;
    public LinearLayout mainLayout;
    /**
     * Passed with every ad event to reportAdPhoneType and to checkChannel.
     */
    public String channel;

    /**
     * Missing extras fall back to 0, or null for channel; any exception is printed and swallowed,
     * leaving the fields at their defaults.
     */
    public final void readIntentExtras() {
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                this.displayTime = intent.getIntExtra("time",0);
                this.coin = intent.getIntExtra("coin",0);
                this.closeSecond = intent.getIntExtra("closeSecond",0);
                this.channel = intent.getStringExtra("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1232 is the request code launchPackage uses when it opens the usage-access settings, so
        // returning from that screen retries the launch only once permission is present.
        if (requestCode == 1232 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!UsageUtil.hasUsageStatsPermission(this)) {
                // ADD PERMISSION FAILED
                Toast.makeText(this, "未获取到查看应用使用情况的权限", Toast.LENGTH_SHORT).show();
            } else {
                // ADD PERMISSION SUCCESS
                launchPackage(this.adEntity.mPkgName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme is applied before setContentView so that the layout is inflated
        // with it.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.jl_activity_tx_red);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        readIntentExtras();
        adType = TxUiManage.AdKind.TYPE_RED_POP;
        mainLayout = findViewById(R.id.jl_red_main);
        // Kept hidden until onAdLoaded has filled in the title, icon and text, so the user never
        // sees an empty card.
        mainLayout.setVisibility(View.GONE);
        coinView = findViewById(R.id.tv_red_item_coin);
        coinView.setText("+"+coin+"金币");
        // INVISIBLE rather than GONE keeps the label's space in the layout when no coins are
        // offered.
        coinView.setVisibility(coin > 0 ? View.VISIBLE : View.INVISIBLE );
        countDownView = findViewById(R.id.tvCountDown);
        numberView = findViewById(R.id.tv_red_item_num_down);
        //设置6658~15545之间的数
        int number = new Random().nextInt(8888) + 6658;
        // The figure is random on every creation and is not stored anywhere.
        numberView.setText("今日已有"+number+"人领取奖励");
        iconView = findViewById(R.id.iv_red_item_icon);
        titleView = findViewById(R.id.tv_red_item_title);
        subTitleView = findViewById(R.id.tv_red_item_sub_title);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog(TxRedActivity.this);
            }
        });
        redInstallButton = findViewById(R.id.btn_red_install);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.jl_btn_scale);
        redInstallButton.startAnimation(animation);
        // The click starts or installs the download, reports whatever adState is current and then
        // closes the screen at once, whether or not a download began.
        redInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdClick();
                AdReportManager.getInstance().reportState(adState);
                finishActivity();
            }
        });
        progressView = findViewById(R.id.view_progress);
        // 102: 下载进度, 103: 下载完成
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 102:
                        downloadButton.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setProgress(msg.arg1/100f);
                        break;
                    case 103:
                        progressView.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setText("安装应用");
                        downloadButton.setBackgroundResource(R.drawable.sdk_btn_anzhuanglq);
                        break;
                }
            }
        };
        // Assigned after the handler is built; the handler only touches downloadButton when a
        // message arrives, and that happens only after a click.
        downloadButton = findViewById(R.id.btn_red_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label doubles as its state: "开始试玩" is set by the install listener
                // once the ad's package exists. Every other label, including "安装应用" from message
                // 103, falls through to handleAdClick, which installs the file if it is already on
                // disk.
                if(downloadButton.getText().toString().trim().equals("开始试玩")){
                    launchPackage(adEntity.mPkgName);
                }else if(downloadButton.getText().toString().trim().equals("领取金币")){
                    SdkUtil.showToastWithIcon(TxRedActivity.this, R.drawable.djspop_icon_gold, "成功领取金币");
                    AdReportManager.getInstance().reportState(adState);
                }else{
                    handleAdClick();
                }
            }
        });
        // Each callback records the new adState, forwards the event to the TmsSdkService ad
        // manager and to the optional adStateListener, then reports it with code 103 and the
        // channel; onClosed and onAwakened also finish the screen.
        AdReportManager.getInstance().registerListener(new AdStateListener() {
            @Override
            public void onAdDisplay(StyleAdEntity adEntity) {
                adState = AdState.DISPLAY;
                TmsSdkService.getInstance().getAdManager().onAdDisplay(adEntity);
                if (adStateListener != null) {
                    adStateListener.onAdDisplay(adEntity);
                }

                reportAdPhoneType("展示", 103, channel);
            }

            @Override
            public void onLoadFail(String errmsg) {
                adState = AdState.LOAD_FAIL;
                if (adStateListener != null) {
                    adStateListener.onLoadFail(errmsg);
                }
            }

            @Override
            public void onAdClick(StyleAdEntity adEntity) {
                adState = AdState.CLICK;
                TmsSdkService.getInstance().getAdManager().onAdClick(adEntity);
                if (adStateListener != null) {
                    adStateListener.onAdClick(adEntity);
                }

                reportAdPhoneType("点击", 103, channel);
            }

            @Override
            public void onAppActive(StyleAdEntity adEntity) {
                adState = AdState.ACTIVE;
                TmsSdkService.getInstance().getAdManager().onAdAppActive(adEntity);
                if (adStateListener != null) {
                    adStateListener.onAppActive(adEntity);
                }

                reportAdPhoneType("激活", 103, channel);
            }

            @Override
            public void onDownloadStart(StyleAdEntity adEntity) {
                adState = AdState.DOWNLOAD_START;
                TmsSdkService.getInstance().getAdManager().onAdAppDownloadStart(adEntity);
                if (adStateListener != null) {
                    adStateListener.onDownloadStart(adEntity);
                }

                reportAdPhoneType("下载开始", 103, channel);
            }

            @Override
            public void onDownloadFinished(StyleAdEntity adEntity, String apkPath) {
                adState = AdState.DOWNLOAD_FINISH;
                TmsSdkService.getInstance().getAdManager().onAdAppDownloadSucceed(adEntity, apkPath);
                if (adStateListener != null) {
                    adStateListener.onDownloadFinished(adEntity, apkPath);
                }

                reportAdPhoneType("下载成功", 103, channel);
            }

            @Override
            public void onInstalled(StyleAdEntity adEntity, String apkPath) {
                adState = AdState.INSTALL;
                TmsSdkService.getInstance().getAdManager().onAdAppInstall(adEntity);
                if (adStateListener != null) {
                    adStateListener.onInstalled(adEntity, apkPath);
                }

                reportAdPhoneType("安装", 103, channel);
            }

            @Override
            public void onClosed(AdState state) {
                if (adStateListener != null) {
                    adStateListener.onClosed(state);
                }
                finishActivity();
            }

            @Override
            public void onAwakened() {
                if (adStateListener != null) {
                    adStateListener.onAwakened();
                }

                finishActivity();
            }
        });



        checkChannel(this.channel, 103, SdkUtil.getPhoneType(context));

        // Kept in installListener so that onDestroy can remove this exact instance.
        InstallReceiverManager.getInstance().registerListener(installListener = new InstallReceiverManager.Listener() {
            @Override
            public void onInstalled(final String packageName) {

                if (!TextUtils.isEmpty(packageName)) {
                    // The name may come as "package:com.foo"; taking the text after the first
                    // colon gives "com.foo", and with no colon indexOf returns -1, so the whole
                    // string is kept.
                    String installedPkg = packageName.substring(packageName.indexOf(":") + 1);
                    String log1 ="完成"+packageName.substring(packageName.indexOf(":") + 1);
                    String log2 ="mAdEntity.mPkgName"+adEntity.mPkgName;
                    // Every install is reported, but only the advertised package changes the
                    // button.
                    TxUiManage.reportInstall(packageName.substring(packageName.indexOf(":") + 1));
                    if (installedPkg.equals(adEntity.mPkgName)) {
                        // The button is updated through runOnUiThread because the callback is not
                        // guaranteed to arrive on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadButton.setText("开始试玩");
                                downloadButton.setBackgroundResource(R.drawable.sdk_btn_download);
                            }
                        });
                    }
                }
            }
        });


        // The finished trial marks the ad as claimed and flushes pending reports; the time
        // argument is not used.
        TaskManager.getInstance().addListener(taskListener = new TaskManager.TaskListener() {
            @Override
            public void onFinished(int time) {
                AdReportManager.getInstance().markClaimed(adEntity);
                AdReportManager.getInstance().flush();
            }
        });
    }

    @Override
    public void onDestroy() {
        // the install and trial listeners of onCreate go with the screen
        InstallReceiverManager.getInstance().listeners.remove(installListener);
        // Removes the same listener instance that onCreate added.
        TaskManager.getInstance().removeListener(taskListener);
        if(appService != null){
            // Stops a timing service started by a trial so it does not outlive the screen.
            appService.stopSelf();
        }
        // Unbinding is attempted only when launchPackage actually called bindService.
        if(bound && serviceConnection != null){
            unbindService(serviceConnection);
        }
        if(packageReceiver != null){
            // The receiver may already be unregistered, which throws IllegalArgumentException;
            // that case is ignored.
            try { getApplicationContext().unregisterReceiver(packageReceiver); } catch (IllegalArgumentException e) { }
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // the receiver of an earlier start goes first (it may have unregistered itself)
        if(packageReceiver != null){
            try { getApplicationContext().unregisterReceiver(packageReceiver); } catch (IllegalArgumentException e) { }
        }
        // Registered on the application context, so it must be unregistered there too. The
        // "package" data scheme is required because package added and removed broadcasts carry
        // package: URIs, and a filter without a scheme would not match them.
        packageReceiver = new BootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getApplicationContext().registerReceiver(packageReceiver, filter);
    }

    /**
     * The checks run in order: no ad, then a two-second debounce or a running download, then an
     * existing file to install, and only then reports and a new download. For example, clicks at t
     * and t+1500 ms give a toast on the second.
     */
    @Override
    public void handleAdClick() {
        if (adEntity == null) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime <= 2000 || isDownloading) {
            showToast("正在下载中...", false);
            return;
        }
        // downloadFileName is only set by buildRequest, so before the first download this path
        // comes from whatever value it had then.
        String path = ApkInstaller.resolveApkPath(downloadFileName);
        // isDownloading is already known to be false here because of the early return above.
        if (!isDownloading && SdkUtil.fileExists(path)) {
            ApkInstaller.installApk(getApplicationContext(), Uri.parse(path));
        } else {
            // The flags stop a repeat click from sending the show and click reports twice.
            if (!hasReportedShow) {
                AdReportManager.getInstance().reportShow(adEntity);
                hasReportedShow = true;
            }
            if (!hasReportedClick) {
                AdReportManager.getInstance().reportClick(adEntity);
                hasReportedClick = true;
            }

            // With an empty URL nothing is downloaded and lastClickTime stays unchanged, so the
            // debounce does not apply to the next click.
            if (!TextUtils.isEmpty(adEntity.mDownloadUrl)) { // 下载应用
                lastClickTime = System.currentTimeMillis();
                // On API 23 and later, storage permission is requested instead of calling
                // startDownload directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    startDownload();
                }
            }
        }
    }

    @Override
    public void onAdLoaded() {
        if(this.channelInfo != null){
            this.showName = this.channelInfo.getName();
        }
        titleView.setText(adEntity.mSubTitle);
        subTitleView.setText(adEntity.mMainTitle);
        imageLoader.loadImage(iconView, adEntity.mIconUrl);
        // Integer division floors the remaining time, so 4999 ms shows "4"; when the timer
        // finishes it only reports the state and hides the label, and the screen stays open.
        if (closeSecond > 0) {
            new CountDownTimer(closeSecond * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownView.setVisibility(View.VISIBLE);
                    long seconds = millisUntilFinished/1000;
                    countDownView.setText(seconds+"");
                }
                @Override
                public void onFinish() {
                    countDownView.setText("0");
                    countDownView.setVisibility(View.INVISIBLE);
                    AdReportManager.getInstance().reportState(adState);
                }
            }.start();
        }
        // Revealed only now, after the text and icon have been set.
        mainLayout.setVisibility(View.VISIBLE);

        AdReportManager.getInstance().reportShow(adEntity);
        // Setting the flag here stops handleAdClick from reporting the show a second time.
        hasReportedShow = true;
    }

    @Override
    public void startDownload() {
        showToast("开始下载" + adEntity.mSubTitle + "...", false);
        // A separate thread is needed because trackDownload blocks in a loop until the download
        // ends.
        new Thread(new DownloadTask(context, adEntity)).start();
    }

    /**
     * Runs on a plain thread and reads and writes the activity's isDownloading and
     * downloadFileName, which handleAdClick also reads.
     */
    public class DownloadTask implements Runnable {
        public Context context;
        public StyleAdEntity entity;

        public DownloadTask(Context context, StyleAdEntity adEntity) {
            this.context = context;
            this.entity = adEntity;
        }

        public final long enqueueDownload() {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Set before enqueueing so that clicks during the download get the "正在下载中" toast
            // instead of starting a second one.
            isDownloading = true;
            AdReportManager.getInstance().reportDownloadStart(entity);
            // buildRequest also sets downloadFileName as a side effect, before the download
            // begins.
            long downloadId = downloadManager.enqueue(buildRequest(entity.mDownloadUrl));
            trackDownload(downloadId, downloadManager);
            // Returns only after trackDownload sees a terminal state or an exception.
            return downloadId;
        }

        @Override
        public void run() {
            enqueueDownload();
        }

        // 轮询下载状态，直到成功、失败或出错
        public final void trackDownload(long downloadId, DownloadManager downloadManager) {
            boolean downloading = true;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            while (downloading) {
                try {
                    Cursor cursor = downloadManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                                break;
                            case DownloadManager.STATUS_RUNNING: {
                                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // Float division avoids truncating to 0, e.g. 5,000,000 of
                                // 20,000,000 bytes gives 25.
                                int percent = (int) ((float) downloaded / total * 100f);
                                Message msg = handler.obtainMessage(102, percent, 0, this.entity);
                                handler.sendMessage(msg);
                                break;
                            }
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                // Cleared before the finish report so that a click after message
                                // 103 reaches the install branch of handleAdClick.
                                isDownloading = false;
                                // The path is rebuilt from downloadFileName, the same way
                                // handleAdClick finds the file later.
                                String filePath = ApkInstaller.resolveApkPath(downloadFileName);
                                AdReportManager.getInstance().reportDownloadFinish(entity, filePath);
                                ApkInstaller.scanApk(Uri.parse(filePath), context);
                                Message msg = handler.obtainMessage(103, 0, 0, this.entity);
                                handler.sendMessage(msg);
                                downloading = false;
                                break;
                            }
                            // A failure ends the loop without posting a message to the handler.
                            case DownloadManager.STATUS_FAILED:
                                downloading = false;
                                isDownloading = false;
                                break;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    // Any exception, including a missing column, ends polling and clears the flag
                    // so later clicks can retry.
                    downloading = false;
                    isDownloading = false;
                    e.printStackTrace();
                }
            }
        }

        /**
         * The file name is the URL's base name plus the current millis, e.g. "game" at 1234567
         * gives "game_1234567.apk", so each download gets a new file in the public Downloads
         * folder.
         */
        public final DownloadManager.Request buildRequest(String url) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Downloads are not allowed while roaming.
            request.setAllowedOverRoaming(false);
            String baseName = SdkUtil.getFileNameFromUrl(entity.mDownloadUrl);
            long currentTime = System.currentTimeMillis();
            String fileName =baseName + "_" + currentTime + ".apk";
            downloadFileName = baseName + "_" + currentTime + ".apk";
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            return request;
        }

    }

    /**
     * On connect, the service is taken from MyAppService.LocalBinder and starts timing the trial
     * for displayTime on the ad's package, receiving this connection as well.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            appService = ((MyAppService.LocalBinder) service).getService();
            appService.startTiming(displayTime,adEntity.mPkgName, serviceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the reference after stopping, so onDestroy does not stop it again.
            if (appService != null) {
                appService.stopSelf();
            }
            appService = null;
        }
    };

    public MyAppService appService;
    /**
     * Set once bindService has been called; onDestroy unbinds only when it is true.
     */
    public boolean bound = false;

    /**
     * On API 21 and later, without usage access, and where the settings screen exists, this opens
     * it with request code 1232 and returns; onActivityResult calls back in. If the screen is not
     * supported, the launch goes ahead without permission.
     */
    public final void launchPackage(String pkgName){
        // 先判断使用情况的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!UsageUtil.hasUsageStatsPermission(this)) // 没有访问使用记录的权限
            {
                // 权限没有获取,跳到权限设置
                if(UsageUtil.isUsageAccessSupported(this)){
                    Intent openSettingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    Toast.makeText(this, "需要取的查看手机app运行时间的权限", Toast.LENGTH_SHORT).show();
                    startActivityForResult(openSettingsIntent, 1232);
                    return;
                }
            }
        }
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
        // A null intent means the package is not installed or has no launcher entry, so there is
        // nothing to open or time.
        if (launchIntent == null) {
            // uninstalled, or no launcher entry: nothing to play or time
            Toast.makeText(this, "检查到您手机没有安装该应用，请安装后再试玩", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(TxRedActivity.this, MyAppService.class);
        intent.putExtra("activityTime",this.displayTime);
        if (serviceConnection != null) {
            // The service is bound before the app is launched so that timing can start while the
            // user is in the trial app.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
        startActivity(launchIntent);
    }

    /**
     * Recreated on every onStart and unregistered in onDestroy.
     */
    public BootReceiver packageReceiver;
    /**
     * installListener and taskListener are kept as fields so that onDestroy can remove the same
     * instances.
     */
    public InstallReceiverManager.Listener installListener;
    public TaskManager.TaskListener taskListener;
    /**
     * Confirming only dismisses the dialog and reports the current adState; the screen itself
     * stays open, and canceling just dismisses.
     */
    public void showExitDialog(Context context){
        // 创建 自定义对话框
        final TipDialog dialog = new TipDialog(context,true);
        // 添加如下代码，去掉黑色背景间（使用自定义背景）
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = View.inflate(context, R.layout.jl_dialog_tip_layout, null);
        TextView titleView = view.findViewById(R.id.dialog_title);
        titleView.setText("退出界面将无法获取奖励哦，是否退出");
        TextView dialogCoin = view.findViewById(R.id.dialog_coin);
        dialogCoin.setText("+"+coin+"金币");
        // GONE here collapses the coin line when no reward is offered, unlike the INVISIBLE label
        // on the main card.
        dialogCoin.setVisibility(coin > 0 ? View.VISIBLE : View.GONE);
        Button confirmButton = view.findViewById(R.id.dialog_b_space);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AdReportManager.getInstance().reportState(adState);
            }
        });
        Button cancelButton = view.findViewById(R.id.dialog_b_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 将布局设置给Dialog
        dialog.setCustomView(view);
        dialog.show(); // 显示对话框
    }

}
