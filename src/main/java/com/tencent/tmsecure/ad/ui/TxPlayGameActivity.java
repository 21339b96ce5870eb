/*
 * Shows a list of trial-play app ads and moves each row through download, install, claim and
 * claimed states, then times the user's play of the installed app before recording the reward.
 * Reward settings come from the intent, ads come from AdCacheManager into AdListAdapter, and ad
 * events go to the SDK ad manager and the base-class reporting. Each row button's text is its
 * state, and getView rebuilds that text from PrefsStore keys built from the package name, so the
 * stored keys and the button labels must stay in step. A claim tap starts the game through
 * launchGame and binds MyAppService to time it; a TaskManager listener writes the claimed keys
 * when the time is finished. Listeners and receivers registered with the shared getInstance
 * managers and the application context are removed in onDestroy.
 */
package com.tencent.tmsecure.ad.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.BootReceiver;
import com.tencent.tmsecure.ad.util.MyAppService;
import com.pelmelix.module.ad.StyleAdEntity;

import java.util.ArrayList;

import unnamed.AdCacheManager;
import unnamed.AdState;
import unnamed.AdReportManager;
import unnamed.ApkInstaller;
import unnamed.DateUtil;
import unnamed.DownloadCallback;
import unnamed.Downloader;
import com.bumptech.glide.Glide;
import unnamed.InstallReceiverManager;
import unnamed.UsageUtil;
import unnamed.PrefsStore;
import com.doujia.myzq.R;
import unnamed.SdkUtil;
import unnamed.TaskManager;
import unnamed.TmsSdkService;

public class TxPlayGameActivity extends TxBaseActivity {
    private int playTime;             // 试玩时间
    private String launchPkg;         // 待启动包名
    private String gameName;
    private String coin;
    private EndBindReceiver endReceiver; // 结束绑定接收器

    private LinearLayout emptyLayout; // 空布局
    private BootReceiver bootReceiver;

    private String channel;     // 渠道
    ImageView backButton;

    /**
     * Static so that the static nested adapter can reach the list view; it holds the view of the
     * most recently created instance of this screen.
     */
    private static ListView listView;
    private AdListAdapter adapter;

    private boolean receiverRegistered; // 接收器已注册标识
    /**
     * Set once launchGame binds MyAppService; onDestroy unbinds only when it is true, because
     * unbinding a connection that was never bound throws.
     */
    private boolean serviceBound = false;
    private MyAppService appService;    // 记录启动的服务
    /**
     * The one TaskManager listener waiting for the current trial to finish; each claim tap
     * replaces it and onDestroy removes it, so this screen never leaves more than one registered.
     */
    private TaskManager.TaskListener claimListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1232 is the request code launchGame uses when it opens the usage access settings; on
        // return the game is launched again with the stored launchPkg, but only when the
        // permission is now granted and only on API 23 and above.
        if (requestCode == 1232 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!UsageUtil.hasUsageStatsPermission(this)) {
                Toast.makeText(this, "未获取到查看应用使用情况的权限", Toast.LENGTH_SHORT).show();
            } else {
                launchGame(launchPkg);
                // 这里可以调起游戏
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tx_play_game);
        // The flag is set before registering, so the check below always registers, and onDestroy
        // reads it to unregister exactly once.
        receiverRegistered = true;
        endReceiver = new EndBindReceiver();
        backButton  = findViewById(R.id.btn_title_back);
        emptyLayout = findViewById(R.id.linlay);

        // 注册试玩结束绑定广播
        if (receiverRegistered && endReceiver != null) {
            IntentFilter filter = new IntentFilter("com.tencent.tmsecure.ad.ui.TxPlayGameActivity.EndReceiver");
            // Registered on the application context, so it outlives this activity unless onDestroy
            // unregisters it.
            getApplicationContext().registerReceiver(endReceiver, filter);
        }
        readIntentExtras();
        // The same ad type value goes to checkChannel and to every event report below.
        final int adTypeStyle = 103;  // 广告类型
        TxPlayGameActivity.this.checkChannel(channel, adTypeStyle, SdkUtil.getPhoneType(
                TxPlayGameActivity.this));
        // 列表
        listView = findViewById(R.id.tx_play_lv);
        // The list view has to be found before loadAdList, because the load callback sets its
        // visibility and adapter.
        loadAdList();
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Most callbacks record the event in the inherited adState, forward it to the SDK ad
        // manager, pass it to the optional adStateListener and report it under a text label with
        // the ad type and channel; awakened and closed events are only passed on, and load failure
        // sets adState and passes on the message without reporting.
        AdReportManager.getInstance().registerListener(new AdStateListener() {
            @Override
            public void onAdClick(StyleAdEntity entity) {
                adState = AdState.CLICK;
                TmsSdkService.getInstance().getAdManager().onAdClick(entity);
                if (adStateListener != null) {
                    adStateListener.onAdClick(entity);
                }
                reportAdPhoneType("点击", adTypeStyle, channel);
            }

            @Override
            public void onAdDisplay(StyleAdEntity entity) {
                adState = AdState.DISPLAY;
                TmsSdkService.getInstance().getAdManager().onAdDisplay(entity);
                if (adStateListener != null) {
                    adStateListener.onAdDisplay(entity);
                }
                reportAdPhoneType("展示", adTypeStyle, channel);
            }

            @Override
            public void onAppActive(StyleAdEntity entity) {
                adState = AdState.ACTIVE;
                TmsSdkService.getInstance().getAdManager().onAdAppActive(entity);
                if (adStateListener != null) {
                    adStateListener.onAppActive(entity);
                }
                reportAdPhoneType("激活", adTypeStyle, channel);
            }

            @Override
            public void onAwakened() {
                if (adStateListener != null) {
                    adStateListener.onAwakened();
                }
            }

            @Override
            public void onClosed(AdState eventType) {
                if (adStateListener != null) {
                    adStateListener.onClosed(eventType);
                }
            }

            @Override
            public void onDownloadFinished(StyleAdEntity entity, String path) {
                adState = AdState.DOWNLOAD_FINISH;
                TmsSdkService.getInstance().getAdManager().onAdAppDownloadSucceed(entity, path);
                if (adStateListener != null) {
                    adStateListener.onDownloadFinished(entity, path);
                }
                reportAdPhoneType("下载成功", adTypeStyle, channel);
            }

            @Override
            public void onDownloadStart(StyleAdEntity entity) {
                adState = AdState.DOWNLOAD_START;
                TmsSdkService.getInstance().getAdManager().onAdAppDownloadStart(entity);
                if (adStateListener != null) {
                    adStateListener.onDownloadStart(entity);
                }
                reportAdPhoneType("下载开始", adTypeStyle, channel);
            }

            @Override
            public void onInstalled(StyleAdEntity entity, String path) {
                adState = AdState.INSTALL;
                TmsSdkService.getInstance().getAdManager().onAdAppInstall(entity);
                if (adStateListener != null) {
                    adStateListener.onInstalled(entity, path);
                }
                reportAdPhoneType("安装", adTypeStyle, channel);
            }

            @Override
            public void onLoadFail(String message) {
                adState = AdState.LOAD_FAIL;
                if (adStateListener != null) {
                    adStateListener.onLoadFail(message);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // the rows' install listeners and the waiting claim go with the screen
        TaskManager.getInstance().removeListener(claimListener);
        if (adapter != null) {
            for (AdListAdapter.ViewHolder holder : adapter.holders) {
                InstallReceiverManager.getInstance().listeners.remove(holder.installListener);
            }
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch swallows that and any other failure, so one failing step skips the rest of this
        // block but super.onDestroy still runs.
        try {
            if (serviceBound && serviceConnection != null) {
                unbindService(serviceConnection);
            }
            if (receiverRegistered && endReceiver != null) {
                getApplicationContext().unregisterReceiver(endReceiver);
                receiverRegistered = false;
            }
            if (bootReceiver != null) {
                getApplicationContext().unregisterReceiver(bootReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; every key press, back or not, is reported as handled, so other
        // keys get no default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 安装广播 (the receiver of an earlier start goes first; it may have unregistered itself)
        if (bootReceiver != null) {
            try { getApplicationContext().unregisterReceiver(bootReceiver); } catch (IllegalArgumentException e) { }
        }
        bootReceiver = new BootReceiver();
        IntentFilter filter = new IntentFilter();
        // Package added and removed broadcasts carry the package as a "package:" data URI, so the
        // filter needs the package data scheme or none of them would match.
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        getApplicationContext().registerReceiver(bootReceiver, filter);
    }

    /**
     * Bound by launchGame; once connected, the service is handed the trial length, the package to
     * watch and this same connection, and starts timing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // 获取 Service 实例
            MyAppService.LocalBinder binder = (MyAppService.LocalBinder) iBinder;
            appService = binder.getService();
            appService.startTiming(playTime, launchPkg, serviceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the connection drops; a later bind in launchGame sets it again.
            appService = null;
        }
    };

    @Override
    public synchronized void finishActivity() {
        try {
            // A call made after the activity has begun finishing is ignored, so repeated calls
            // finish it only once.
            if (!isFinishing() ) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the ad list; it keeps the same list object that the activity's select listener
     * reads, so a row removed here shifts the positions seen there too.
     */
    public static class AdListAdapter extends ArrayAdapter {
        /**
         * Adapter-wide rather than per row: while one download runs, a download tap on any row is
         * refused.
         */
        private boolean downloading = false;
        private int waitSeconds;
        private String coin;
        private String gameName;
        private ItemSelectListener selectListener;
        /**
         * Shared by all rows, so two taps on different buttons within a second also count as a
         * repeat.
         */
        private long lastClickTime = 0;
        private String apkPath;
        /**
         * Set only when a row has a stored remove key, and kept as it is for rows that have none.
         */
        private String removedPkg;
        ViewHolder installHolder;
        ViewHolder claimHolder;
        ViewHolder downloadHolder;
        Downloader downloader;
        private int listLayoutId;
        private ArrayList<StyleAdEntity> adList;
        /**
         * Every holder ever created, so onDestroy can unregister each row's install listener.
         */
        final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();

        public AdListAdapter(Context context, int layoutId, ArrayList<StyleAdEntity> dataList, int waitSeconds, String coin, String gameName) {
            super(context, layoutId, dataList);
            this.waitSeconds = waitSeconds;
            this.adList = dataList;
            this.coin = coin;
            this.gameName = gameName;
            this.listLayoutId = layoutId;
        }

        private void setSelectListener(ItemSelectListener listener) {
            this.selectListener = listener;
        }

        @Override
        public int getCount() {
            return adList.size();
        }

        /**
         * Caches one row's views in the row's tag; installListener is the row's current install
         * listener, kept so it can be replaced when the row is reused and removed on destroy.
         */
        public class ViewHolder {
            ImageView icon;
            TextView title;
            TextView subtitle;
            TextView coinText;
            Button actionButton;
            InstallReceiverManager.Listener installListener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final StyleAdEntity adEntity = adList.get(position);
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(listLayoutId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.img);
                viewHolder.title = convertView.findViewById(R.id.task_list_tx1);
                viewHolder.subtitle = convertView.findViewById(R.id.task_list_tx2);
                viewHolder.actionButton = convertView.findViewById(R.id.btn);
                viewHolder.coinText = convertView.findViewById(R.id.task_coin);
                convertView.setTag(viewHolder);
                holders.add(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 取存储的事件信息包名称并判断是否安装
            final String pkgName = adEntity.mPkgName;
            // Keys: package plus "sp" holds the package once claimed, package plus "an" once
            // downloaded and sent to install, and "package:" plus package plus "remove" once the
            // install broadcast came; each value is the package (the last with its "package:"
            // prefix), so empty means that step has not happened.
            String claimedPkg = PrefsStore.from(getContext()).getString(pkgName + "sp", new String[0]);
            String downloadedPkg = PrefsStore.from(getContext()).getString(pkgName + "an", new String[0]);
            String removedKey = PrefsStore.from(getContext()).getString("package:" + pkgName + "remove", new String[0]);
            final boolean installed = SdkUtil.isPackageInstalled(getContext(), pkgName);
            // Base label: claimed gives 已领取, otherwise downloaded gives 安装, otherwise 下载; the two
            // checks below can override it.
            if (!TextUtils.isEmpty(claimedPkg) && pkgName.equals(claimedPkg)) {
                viewHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_ylq);
                viewHolder.actionButton.setText("已领取");
            } else {
                if (!TextUtils.isEmpty(downloadedPkg)) {
                    viewHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_dklq);
                    viewHolder.actionButton.setText("安装");
                } else {
                    viewHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_down);
                    viewHolder.actionButton.setText("下载");
                }
            }

            // Example: key "package:com.example.game" plus "remove" holds
            // "package:com.example.game"; substring(8) drops the eight characters of "package:" to
            // give "com.example.game", and if that app is installed the row becomes claimable.
            if (!TextUtils.isEmpty(removedKey)) {
                // 去掉 "package:" 前缀
                removedPkg = removedKey.substring(8);
                if (installed && pkgName.equals(removedPkg)) {
                    viewHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_dklq);
                    viewHolder.actionButton.setText("领取");
                }
            }
            // A claimed row goes back to 已领取 even when the check above switched it to 领取.
            if (!TextUtils.isEmpty(claimedPkg) && pkgName.equals(claimedPkg)) {
                if (installed && pkgName.equals(removedPkg)) {
                    viewHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_ylq);
                    viewHolder.actionButton.setText("已领取");
                }
            }
            downloader = Downloader.getInstance();
            // 图片加载
            Glide.with(convertView.getContext()).load(adEntity.mIconUrl).into(viewHolder.icon);
            viewHolder.title.setText(adEntity.mSubTitle);

            // With waitSeconds 30 the text is 要求：注册试玩30秒; the prefix starts at 0 and is 7
            // characters long, so highlightStart is 7, numStr "30" has length 2 and highlightEnd
            // is 10, and the span 7 to 10 covering "30秒" is passed to highlightText with red.
            final String launchText = "要求：注册试玩" +waitSeconds + "秒";
            String numStr = ("" + waitSeconds);
            int start = launchText.indexOf("要求：注册试玩" );
            int length = numStr.length();
            int highlightStart = start + "要求：注册试玩" .length();
            int highlightEnd = highlightStart + length + 1; // +1 包含"秒"字
            SdkUtil.highlightText(convertView.getContext(), viewHolder.subtitle, launchText, highlightStart, highlightEnd, Color.RED, 1.1f);

            viewHolder.coinText.setText("奖励：+" + coin + gameName);

            viewHolder.actionButton.setTag(position);
            String fileName = SdkUtil.getFileNameFromUrl(adEntity.mDownloadUrl);
            String apkName= fileName + ".apk";
            final View rowView = convertView;
            // Each getView call hands the downloader a callback for this row's URL, saving into
            // the Download folder under the URL's file name plus ".apk"; onFinish and the click
            // cases rebuild that same path, so all of them must agree.
            downloader.download(adEntity.mDownloadUrl, Environment.getExternalStorageDirectory() + "/Download/", apkName, new DownloadCallback() { // 设置下载路径地址
                @Override
                public void onFinish(String path) {
                    // The row turns to 安装; if the file is there, installation starts, the install
                    // is reported and the "an" key is stored so later redraws keep 安装, while a
                    // missing file sends the row back to 下载.
                    downloading = false;
                    Toast.makeText(getContext(), "下载完成!", Toast.LENGTH_SHORT).show();
                    viewHolder.actionButton.setText("安装");
                    viewHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_dklq);
                    String name = SdkUtil.getFileNameFromUrl(adEntity.mDownloadUrl);
                    String appName = name + ".apk";
                    apkPath = Environment.getExternalStorageDirectory() + "/Download/" + appName;
                    if (SdkUtil.fileExists(apkPath)) {
                        ApkInstaller.installApk(getContext(), Uri.parse(apkPath));
                        //应用安装中
                        AdReportManager.getInstance().reportInstalled(adEntity,apkPath);
                        PrefsStore.from(getContext()).putString(adEntity.mPkgName + "an", adEntity.mPkgName);
                    } else {
                        Toast.makeText(getContext(), "没有此apk,请再次点击下载", Toast.LENGTH_SHORT).show();
                        viewHolder.actionButton.setText("下载");
                        viewHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_down);
                    }
                }

                @Override
                public void onCancel() {
                    viewHolder.actionButton.setText("下载");
                    downloading = false;
                    Toast.makeText(getContext(), "下载已取消!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPause() {
                    Toast.makeText(getContext(), "暂停了!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onProgress(float progress) {
                    updateButtonAt(position);
                }
            });
            // 按钮配置监听
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap counts only when more than 1000 ms have passed since the last counted
                    // tap, and rejected taps do not move lastClickTime: with a counted tap at 0
                    // ms, a tap at 800 ms is rejected and one at 1200 ms is accepted.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 1000) {
                        String buttonText = viewHolder.actionButton.getText().toString();
                        // The button text is the row state, so a label set anywhere must match
                        // these case strings exactly.
                        switch (buttonText) {
                            case "下载":
                                // The bare package key holds the date of the last claim, written
                                // by the claim listener; within 24 hours the tap is refused, and
                                // after that the key is cleared and this tap ends there, so the
                                // download starts on the next tap.
                                String playedDate = PrefsStore.from(getContext()).getString(adEntity.mPkgName, new String[0]);
                                if (!TextUtils.isEmpty(playedDate)) {
                                    double hoursSincePlayed = Double.parseDouble(DateUtil.hoursBetween(playedDate, DateUtil.today()));
                                    if (hoursSincePlayed > 24) {
                                        PrefsStore.from(getContext()).remove(adEntity.mPkgName);
                                    } else {
                                        Toast.makeText(getContext(), "今日已经试玩过，请明日继续", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    // With no claim date, an app that is already installed is
                                    // dropped from the list and its "pb" key is stored, so
                                    // loadAdList filters it out on later loads.
                                    if (SdkUtil.isPackageInstalled(getContext(), adEntity.mPkgName)) {
                                        adList.remove(position);
                                        notifyDataSetChanged();
                                        Toast.makeText(getContext(), "APP已安装,屏蔽", Toast.LENGTH_SHORT).show();
                                        PrefsStore.from(getContext()).putString(adEntity.mPkgName + "pb", adEntity.mPkgName);
                                        break;
                                    }
                                    if (downloading) {
                                        Toast.makeText(getContext(), "下载中，请稍后...", Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    String appName = SdkUtil.getFileNameFromUrl(adEntity.mDownloadUrl) + ".apk";
                                    // An APK left from an earlier download switches the row to 安装
                                    // instead of downloading again.
                                    if (SdkUtil.fileExists(Environment.getExternalStorageDirectory() + "/Download/" + appName)) {
                                        setInstallState(position, rowView);
                                        Toast.makeText(getContext(), "已下载,请安装", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Set before enqueuing; the row's onFinish or onCancel
                                    // callback clears it.
                                    downloading = true;
                                    Toast.makeText(getContext(), "已加入下载队列中,请稍等...", Toast.LENGTH_SHORT).show();
                                    AdReportManager.getInstance().markDownloading(adEntity);
                                    if (!TextUtils.isEmpty(adEntity.mDownloadUrl)) {
                                        // The URL is enqueued only when it is not already
                                        // downloading; one second later a background thread
                                        // refreshes the ad state.
                                        if (!downloader.isDownloading(adEntity.mDownloadUrl)) {
                                            downloader.enqueue(new String[]{adEntity.mDownloadUrl});
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(1000);
                                                        AdReportManager.getInstance().refreshAdState(adEntity);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                }
                            break;
                            case "安装":
                                String name = SdkUtil.getFileNameFromUrl(adEntity.mDownloadUrl);
                                String appName = name + ".apk";
                                // Installs from the same Download path the download used; if the
                                // file is gone, the row returns to 下载.
                                apkPath = Environment.getExternalStorageDirectory() + "/Download/" + appName;
                                if (SdkUtil.fileExists(apkPath)) {
                                    ApkInstaller.installApk(getContext(), Uri.parse(apkPath));
                                } else {
                                    Toast.makeText(getContext(), "没有此apk,请再次点击下载", Toast.LENGTH_SHORT).show();
                                    setDownloadState(position, rowView);
                                }
                                break;
                            case "领取":
                                // String.valueOf of an int is never empty, so this always calls
                                // the listener set by bindSelectListener with the row position and
                                // package.
                                if (!TextUtils.isEmpty(String.valueOf(position))) {
                                    selectListener.onSelected(position, adEntity.mPkgName);
                                }
                                break;
                            case "已领取":
                                Toast.makeText(getContext(), "今日已经试玩过，请明日继续", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        lastClickTime = currentTime;
                    } else {
                        Toast.makeText(getContext(), "不要重复点击", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // one listener per row view: a recycled row drops the one of the ad it showed before
            InstallReceiverManager.getInstance().listeners.remove(viewHolder.installListener);
            // The listener matches broadcasts of the form "package:" plus the row's package; on a
            // match the row becomes 领取, the remove key read by getView is written, and the package
            // name after the first colon is reported.
            InstallReceiverManager.getInstance().registerListener(viewHolder.installListener = new InstallReceiverManager.Listener() {
                @Override
                public void onInstalled(String pkg) {
                    if (("package:" + pkgName).equals(pkg)) {
                        setClaimState(position, rowView);
                        PrefsStore.from(getContext()).putString(pkg + "remove", pkg);
                        String installedPkg = pkg.substring(pkg.indexOf(":") + 1);
                        TxUiManage.reportInstall(installedPkg);
                    }
                }
            });
            return convertView;
        }

        /**
         * 下载状态
         */
        private void setDownloadState(final int position, View view) {
            // Positions greater than the list size return early; the holder is taken from the
            // given row view's tag, not looked up by position.
            if (position > adList.size()) {
                return;
            }
            downloadHolder = (ViewHolder) view.getTag();
            downloadHolder.actionButton.setText("下载");
            downloadHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_down);
        }

        /**
         * 安装状态
         */
        private void setInstallState(final int position, View view) {
            if (position > adList.size()) {
                return;
            }
            installHolder = (ViewHolder) view.getTag();
            installHolder.actionButton.setText("安装");
            installHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_dklq);
        }

        /**
         * 可领取状态
         */
        private void setClaimState(final int position, View view) {
            if (position > adList.size()) {
                return;
            }
            claimHolder = (ViewHolder) view.getTag();
            claimHolder.actionButton.setText("领取");
            claimHolder.actionButton.setBackgroundResource(R.drawable.sw_btn_dklq);
            // notifyDataSetChanged redraws the list, and getView then rebuilds each label from the
            // stored keys, where the remove key written by the install listener keeps 领取.
            notifyDataSetChanged();
        }

        // 查找可见范围内该行的按钮
        private void updateButtonAt(int position) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                Button button = listView.getChildAt(position - firstVisiblePosition).findViewById(R.id.btn);
            }
        }

        public interface ItemSelectListener {
            void onSelected(int position, String pkg);
        }
    }

    private void loadAdList() {
        // Blocked ads are dropped before the adapter is built, and an empty result shows the empty
        // layout in place of the list.
        AdCacheManager.getInstance().requestAds(new AdCacheManager.Listener() {
            @Override
            public void onAdsLoaded(ArrayList<StyleAdEntity> list) {
                // All but the last three ads are cached with AdReportManager: with 10 ads, indexes
                // 0 to 6 are cached, and with fewer than 4 ads none are.
                for (int i = 0; i < list.size() - 3; i++) {
                    AdReportManager.getInstance().cacheAd(list.get(i));
                }
                if (list == null || list.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++) {
                        String blockedPkg = PrefsStore.from(TxPlayGameActivity.this).getString(list.get(i).mPkgName + "pb", new String[0]);
                        if (TextUtils.isEmpty(blockedPkg)) {

                        } else {
                            if (list.get(i).mPkgName.equals(blockedPkg)) {
                                // The decrement checks index i again, which now holds the next ad:
                                // removing index 2 of 5 moves the old index 3 to 2, and i--
                                // followed by i++ visits it.
                                list.remove(i);
                                i--;
                            }
                        }
                    }

                    // playTime becomes the adapter's waitSeconds, shown in each row's requirement
                    // text.
                    adapter = new AdListAdapter(TxPlayGameActivity.this, R.layout.list_task_layout, list, playTime, coin, gameName);
                    listView.setAdapter(adapter);
                }
                // Called even for an empty result, where it returns if no adapter was ever
                // created.
                bindSelectListener(list);
            }
        });
    }

    private void bindSelectListener(final ArrayList<StyleAdEntity> list) {
        if (adapter == null) {
            return;
        }
        // The list is the same object the adapter shows, so position indexes the tapped ad.
        adapter.setSelectListener(new AdListAdapter.ItemSelectListener() {
            @Override
            public void onSelected(final int position, String pkg) {
                // launchPkg is kept for onActivityResult and for the service connection, which
                // reads it when the service connects.
                launchPkg = pkg;
                launchGame(launchPkg);
                // the trial of the latest tap is the one that waits
                TaskManager.getInstance().removeListener(claimListener);
                // When the trial finishes, it writes the claim key and today's date under the bare
                // package key (the two keys getView and the download case read), marks and flushes
                // the claim report, then turns the row to 已领取 on the UI thread.
                TaskManager.getInstance().addListener(claimListener = new TaskManager.TaskListener() {
                    @Override
                    public void onFinished(int time) {
                        PrefsStore.from(TxPlayGameActivity.this).putString(list.get(position).mPkgName + "sp", list.get(position).mPkgName);
                        PrefsStore.from(TxPlayGameActivity.this).putString(list.get(position).mPkgName, DateUtil.formatDate(System.currentTimeMillis()));
                        AdReportManager.getInstance().markClaimed(list.get(position));
                        AdReportManager.getInstance().flush();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                highlightButtonAt(position);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Only visible rows exist as children of the list, so the child index is the offset from the
     * first visible position: with first visible 4, position 6 is child 2; rows off screen get 已领取
     * from the claim key when next drawn.
     */
    private void highlightButtonAt(int position) {
        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
        int lastVisibleItemPosition = listView.getLastVisiblePosition();

        // 检查 position 是否在可见范围内
        if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
            View childView = listView.getChildAt(position - firstVisibleItemPosition);
            Button button = childView.findViewById(R.id.btn);
            button.setBackgroundResource(R.drawable.sw_btn_ylq);
            button.setText("已领取");
        }
    }

    // 接收试玩到时广播
    public class EndBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Missing extras leave playTime at 0 and the strings null; any exception is printed and
     * ignored.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                playTime = intent.getIntExtra("time", 0);
                coin = intent.getStringExtra("coin");
                gameName = intent.getStringExtra("name");
                channel = intent.getStringExtra("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动指定包名的应用
     *
     * @param packageName 游戏包名
     */
    private void launchGame(String packageName) {
        // On API 21 and above, without usage access and when its settings screen exists, the user
        // is sent there and the launch resumes in onActivityResult; where that screen does not
        // exist, the launch goes ahead without the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!UsageUtil.hasUsageStatsPermission(TxPlayGameActivity.this)) {
                if (UsageUtil.isUsageAccessSupported(TxPlayGameActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    Toast.makeText(TxPlayGameActivity.this, "需要取的查看手机app运行时间的权限", Toast.LENGTH_SHORT).show();
                    startActivityForResult(intent, 1232);
                    return;
                }
            }
        }
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            // uninstalled, or no launcher entry: nothing to play or time
            Toast.makeText(TxPlayGameActivity.this, "检查到您手机没有安装该应用，请安装后再试玩", Toast.LENGTH_SHORT).show();
            return;
        }
        // The service gets the trial length as activityTime; BIND_AUTO_CREATE creates it if
        // needed, timing starts in onServiceConnected, and the game is started right after the
        // bind request.
        Intent intent = new Intent(TxPlayGameActivity.this, MyAppService.class);
        intent.putExtra("activityTime", playTime);
        if (serviceConnection != null) {
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
        startActivity(launchIntent);
    }
}
