/*
 * Drives reward ads that ask the user to install an app. The show methods check initialization and
 * a channel, register download and install receivers, and start a reward activity, while getAd
 * picks a coin task and a matching ad. A download-complete broadcast reaches
 * processDownloadFinish, which installs the APK of the matching ListenTask. A package-added
 * broadcast reaches processInstalled, which reports, launches the app and calls processSubmitTask,
 * and that method submits the coin task on a background thread. All state is static and shared:
 * the listen list, the receivers, and time-stamped maps that stop the same download, install or
 * submit from being handled twice.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tmsecure.ad.util.AdStateListener;
import com.pelmelix.PELMELIXContext;
import com.pelmelix.module.ad.AdConfig;
import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.Coin;
import com.pelmelix.module.coin.CoinRequestInfo;
import com.pelmelix.module.coin.CoinTask;
import com.pelmelix.module.coin.CoinTaskType;
import com.pelmelix.module.coin.SubmitResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.AdCacheManager;
import unnamed.ApkInstaller;
import unnamed.ListenTask;
import unnamed.AdItem;
import unnamed.SdkUtil;
import unnamed.TmsSdkService;
import unnamed.AdReportManager;
import unnamed.AdResult;

public class TxUiManage {
    public static final String  TAG            = "TxUiManage";
    public Context              mContext       = null;
    /**
     * Tasks registered by addToListenList; the receivers match broadcasts against them in
     * insertion order. Nothing here removes entries, so age checks against getCreateTime decide
     * which tasks still count.
     */
    public static List<ListenTask> listenTasks    = new ArrayList<ListenTask>();

    public static BroadcastReceiver downloadBroadcastReceiver = null;
    public static BroadcastReceiver installBroadcastReceiver  = null;
    /**
     * Download id to the time it was handled; a repeat broadcast for the same id within 3 minutes
     * is ignored.
     */
    public static HashMap<Long, Long>                          mapDownedID       = new HashMap<Long, Long>();
    /**
     * Package name to the time its install was handled; processInstalled skips a package seen
     * within 10 hours, and getAd skips ads for these packages except at the last index.
     */
    public static HashMap<String, Long>                        mapInstalledPkg   = new HashMap<String, Long>();
    /**
     * Package name to submit time, checked with the same 10-hour window in processSubmitTask.
     */
    public static HashMap<String, Long>                        mapSubmittedPkg   = new HashMap<String, Long>();
    /**
     * Order id to package name, filled after each background submit; getAd checks it before
     * offering a task whose order id was already submitted.
     */
    public static HashMap<String, String>                        mapSubmittedOrderId   = new HashMap<String, String>();
    /**
     * Cached once by getAccountId and getLoginKey; sumbitTask reads these fields directly instead
     * of calling those methods.
     */
    public static String                                       Account_Id        = null;
    public static String                                       LoginKey          = null;
    public static List<StyleAdEntity>                          tmpList           = null;
    public static Map<StyleAdEntity, CoinTask> mAdKeyTaskValue = new HashMap<StyleAdEntity, CoinTask>();
    public static StyleAdEntity mAdEntity                                      = null;
    /**
     * Ads from the last getAd call after filtering; findLoadedAd searches this list, which stays
     * null until getAd first fetches.
     */
    public static ArrayList<StyleAdEntity>     loadedAds                      = null;
    /**
     * Must be set through setChannel before any show method, which otherwise shows a toast and
     * returns.
     */
    public static String channel;//渠道号
    /**
     * 添加到监听列表
     */
    public static void addToListenList(final ListenTask task) {
        // A task must be added before its download completes, or processDownloadFinish finds no
        // download id to match.
        listenTasks.add(task);
    }

    /**
     * Resolves the id once and caches it: device id first, then the GUID, then a random fallback.
     * Any exception is swallowed and the cached value, possibly null, is returned.
     */
    public static String getAccountId(Context context) {
        try {
            if (TextUtils.isEmpty(Account_Id)) {
                String uuid = PELMELIXContext.getGUID();
                String deviceId = SdkUtil.getDeviceId(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    Account_Id = deviceId;
                } else if (!TextUtils.isEmpty(uuid)) {
                    Account_Id = uuid;
                } else {
                    // Example: nextInt(80000) returning 4217 gives "9984217"; the suffix ranges
                    // from 0 to 79999 with no zero padding.
                    int randomSuffix = new Random().nextInt(80000);
                    Account_Id = "998" + randomSuffix;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Account_Id;
    }

    /**
     * Caches the channel number as the login key; an empty result is fetched again on the next
     * call.
     */
    public static String getLoginKey(Context context) {
        if (TextUtils.isEmpty(LoginKey)) {
            LoginKey = SdkUtil.getChannelNo(context);
        }
        return LoginKey;
    }


    /**
     * 注册广播监听下载完成和安装完成
     */
    public static boolean listenerDownAndInstall(Context context) {
        // Each receiver is registered once, on the application context, so it outlives the calling
        // activity; later calls reuse the static receivers. The method always returns true, so the
        // callers' init guard fails only on PELMELIXContext.isInitialized.
        if (downloadBroadcastReceiver == null) {
            IntentFilter downloadComplete = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

            downloadBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        Bundle extras = intent.getExtras();
                        // A missing extra yields the default 0 from getLong, which matches no
                        // task's download id; a null extras bundle throws and is only logged.
                        long downId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                        processDownloadFinish(context, downId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            context.getApplicationContext().registerReceiver(downloadBroadcastReceiver, downloadComplete);
        }

        if (installBroadcastReceiver == null) {
            IntentFilter installComplete = new IntentFilter();
            installComplete.addAction(Intent.ACTION_PACKAGE_ADDED);
            installComplete.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so the filter needs this scheme to match;
            // the package name is its scheme-specific part.
            installComplete.addDataScheme("package");

            installBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String instPkg = intent.getData().getSchemeSpecificPart();

                        // Only the first task for this package created within the last 10 minutes
                        // is handled; later matches are ignored because of the return.
                        for (ListenTask task : listenTasks) {
                            if (instPkg.equalsIgnoreCase(task.getAdEntity().mPkgName)
                                    && System.currentTimeMillis() - task.getCreateTime() <= 10 * 60 * 1000) {
                                processInstalled(context, task);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            context.getApplicationContext().registerReceiver(installBroadcastReceiver, installComplete);
        }
        return true;
    }

    /**
     * Synchronized on the class together with processInstalled and processSubmitTask, so the
     * shared maps are updated one broadcast at a time.
     */
    public static synchronized void processDownloadFinish(Context context, long downId) {
        boolean checkedOk = false;
        if (mapDownedID.containsKey(downId)) {
            long time = mapDownedID.get(downId);
            long now  = System.currentTimeMillis();
            // 3 * 60 * 1000 is 180000 ms; a second broadcast for the same id 60 s later returns
            // here, while one 4 minutes later is processed again.
            if (now - time <= 3 * 60 * 1000) checkedOk = true;
        }
        if (checkedOk) return;

        for (ListenTask task : listenTasks) {
            if (downId == task.getDownloadId()) {
                // Tasks older than 10 minutes are skipped, but the loop keeps looking for a newer
                // task with the same id.
                if (System.currentTimeMillis() - task.getCreateTime() > 10 * 60 * 1000) {
                    continue;
                }

                // Recorded before the install step, so a duplicate broadcast arriving meanwhile is
                // dropped.
                mapDownedID.put(downId, System.currentTimeMillis());

                String downloadTarget = task.getDownloadTarget();
                downloadTarget        = ApkInstaller.resolveApkPath(downloadTarget);
                AdReportManager.getInstance().reportDownloadFinish(task.getAdEntity(), downloadTarget);
                // The resolved path string is parsed as it is into the Uri handed to the
                // installer.
                Uri contentUri = Uri.parse(downloadTarget);
                ApkInstaller.installApk(context, contentUri);
                return;
            }
        }
    }

    /**
     * After the per-package check, the first listen task with the same package ends the search,
     * and the age and path that count are those of the task passed in.
     */
    public static synchronized void processInstalled(Context context, ListenTask task) {
        boolean checkedOk = false; // 10 hours
        String  pkgName   = task.getAdEntity().mPkgName;
        if (mapInstalledPkg.containsKey(pkgName)) {
            long time = mapInstalledPkg.get(pkgName);
            long now  = System.currentTimeMillis();
            // 10 * 60 * 60 * 1000 is 36,000,000 ms, well within int range, so the int product does
            // not overflow.
            if (now - time <= 10 * 60 * 60 * 1000) checkedOk = true;
        }
        if (checkedOk) return;

        for (ListenTask task2 : listenTasks) {
            if (pkgName.equalsIgnoreCase(task2.getAdEntity().mPkgName)) {
                // A 15-minute window on the given task's creation time, wider than the 10 minutes
                // the receiver already required.
                if (System.currentTimeMillis() - task.getCreateTime() <= 15 * 60 * 1000) {
                    // Checked with the package manager, so a broadcast alone is not enough to
                    // report.
                    if (SdkUtil.isPackageInstalled(context, pkgName)) {
                        String downloadTarget = task.getDownloadTarget();
                        downloadTarget        = ApkInstaller.resolveApkPath(downloadTarget);
                        // Stamped before reporting and launching, so a replace broadcast right
                        // after the add does not repeat them.
                        mapInstalledPkg.put(pkgName, System.currentTimeMillis());
                        AdReportManager.getInstance().reportInstalled(task.getAdEntity(), downloadTarget);


                        Intent it = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(pkgName);
                        // an app without a launcher is not opened; started from the application context it needs a new task
                        if (it != null) {
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext().startActivity(it);
                        }

                        // Submit happens only on this path; processSubmitTask repeats the age and
                        // install checks under its own map.
                        processSubmitTask(context.getApplicationContext(), task);
                    }
                }
                return;
            }
        }

    }

    /**
     * Same shape as processInstalled but keyed by mapSubmittedPkg, so once a package is stamped
     * here it is not submitted again for 10 hours.
     */
    public static synchronized void processSubmitTask(Context context, ListenTask task) {
        boolean checkedOk = false;
        String  pkgName   = task.getAdEntity().mPkgName;
        if (mapSubmittedPkg.containsKey(pkgName)) {
            long time = mapSubmittedPkg.get(pkgName);
            long now  = System.currentTimeMillis();
            if (now - time <= 10 * 60 * 60 * 1000) checkedOk = true;
        }
        if (checkedOk) return;

        for (ListenTask task2 : listenTasks) {
            if (pkgName.equalsIgnoreCase(task2.getAdEntity().mPkgName)) {
                if (System.currentTimeMillis() - task.getCreateTime() <= 15 * 60 * 1000) {
                    if (SdkUtil.isPackageInstalled(context, pkgName)) {
                        // Stamped before the network call starts, so a failed submit still blocks
                        // another try for 10 hours.
                        mapSubmittedPkg.put(pkgName, System.currentTimeMillis());

                        AdReportManager.getInstance().reportSubmitted(task.getAdEntity());
                        task.getCoinTask().toString();
                        // Runs on its own thread, so this synchronized method returns before the
                        // server answers.
                        sumbitTask(task.getCoinTask(), pkgName);
                    }
                }
                return;
            }
        }

    }

    //应用推荐
    public static void showAppAd(final Context context,int coin,AdStateListener adStateListener) {

        // Receivers are registered here as a side effect of the guard.
        if (!PELMELIXContext.isInitialized() || !listenerDownAndInstall(context)) {
            Toast.makeText(context, "初始化未成功, 无法运行!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            Toast.makeText(context, "请设置渠道号", Toast.LENGTH_SHORT).show();
            return;
        }
        // A single static slot, so the listener from the most recent show call is the one the
        // activities see.
        TxBaseActivity.adStateListener = adStateListener;
        Intent i = new Intent(context, TxRewardActivity.class);
        i.putExtra("coin",coin);
        i.putExtra("channel", channel);
        // TxRewardActivity also serves showVideoAd, which sends true here; this boolean is what
        // separates the two calls.
        i.putExtra("isVideoType",false);
        context.startActivity(i);

    }
    //视频推广
    public static void showVideoAd(final Context context, int totleTimes,int times,int coin,int time,AdStateListener adStateListener) {

        if (!PELMELIXContext.isInitialized() || !listenerDownAndInstall(context)) {
            Toast.makeText(context, "初始化未成功, 无法运行!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            Toast.makeText(context, "请设置渠道号", Toast.LENGTH_SHORT).show();
            return;
        }
        TxBaseActivity.adStateListener = adStateListener;
        Intent i = new Intent(context, TxRewardActivity.class);
        // Extra keys are case-sensitive, so "TotleTimes" and "times" must match exactly what the
        // reward activity reads.
        i.putExtra("TotleTimes", totleTimes);
        i.putExtra("times", times);
        i.putExtra("coin",coin);
        i.putExtra("time",time);
        i.putExtra("channel", channel);
        i.putExtra("isVideoType", true);
        context.startActivity(i);

    }
    //设置渠道
    public static void setChannel(String channel) {
        TxUiManage.channel = channel;
    }
    //游戏推广
    public static void showPlayGame(final Context context,String coin, String appName, int time,AdStateListener adStateListener,int closeSecond) {

        if (!PELMELIXContext.isInitialized() || !listenerDownAndInstall(context)) {
            Toast.makeText(context, "初始化未成功, 无法运行!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            Toast.makeText(context, "请设置渠道号", Toast.LENGTH_SHORT).show();
            return;
        }
        TxBaseActivity.adStateListener = adStateListener;
        // coin is put as a String here, unlike the int coin of the other show methods, so the
        // receiving activity must read it with getStringExtra.
        Intent i = new Intent(context, TxPlayGameActivity.class);
        i.putExtra("channel", channel);
        i.putExtra("time",time);
        i.putExtra("name", appName);
        i.putExtra("coin", coin);
        // closeSecond is added only when positive, so zero or a negative value leaves the extra
        // absent.
        if(closeSecond>0){
            i.putExtra("closeSecond",closeSecond);
        }
        context.startActivity(i);

    }
    /**
     *红包弹窗
     */
    public static void showAppRedEnvelopePopAd(Context context,int coin,int time,AdStateListener adStateListener,int closeSecond){
        if (!PELMELIXContext.isInitialized() || !listenerDownAndInstall(context)) {
            Toast.makeText(context, "初始化未成功, 无法运行!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(channel)) {
            Toast.makeText(context, "请设置渠道号", Toast.LENGTH_SHORT).show();
            return;
        }
        TxBaseActivity.adStateListener = adStateListener;
        Intent i = new Intent(context, TxRedActivity.class);
        i.putExtra("channel",channel);
        i.putExtra("coin",coin);
        i.putExtra("time",time);
        // As in showPlayGame, a zero or negative closeSecond leaves the extra out of the intent.
        if(closeSecond>0){
            i.putExtra("closeSecond",closeSecond);
        }
        context.startActivity(i);
    }

    /**
     * Wraps one task in a batch and submits it on a new thread; ret is only logged, and the Coin
     * and result list are discarded.
     */
    public static void sumbitTask(final CoinTask task,final String pkgName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                SdkUtil.log("sumbitTask...");
                if (task == null) {
                    SdkUtil.log("CoinTask == null!!!");
                    return;
                }
                List<CoinTask> tasks = new ArrayList<CoinTask>();
                tasks.add(task);
                CoinRequestInfo info = new CoinRequestInfo();
                // The cached fields are used as they stand, so their values come from an earlier
                // getAccountId and getLoginKey call, as made by getAd.
                info.accountId = Account_Id;
                info.loginKey = LoginKey;

                int ret = TmsSdkService.getInstance().getCoinService().SubmitBatchTask(info, tasks,
                                new Coin(), new ArrayList<SubmitResultItem>());

                SdkUtil.log("sumbitTask :" + task.toString());
                SdkUtil.log("sumbitTask task_status:" + task.task_status);

                SdkUtil.log("sumbitTask ret:" + ret);
                if(mapSubmittedOrderId!=null){
                   // Recorded whatever ret was, but only when both the order id and the package
                   // are non-empty.
                   if(!TextUtils.isEmpty(task.order_id) && !TextUtils.isEmpty(pkgName)){
                       mapSubmittedOrderId.put(task.order_id,pkgName);
                   }
                }
            }
        }).start();
    }

    public static ArrayList<AdItem> toStyleAdEntityList(List<StyleAdEntity> mList) {
        ArrayList<AdItem> list = new ArrayList<AdItem>();
        for (int i = 0; i < mList.size(); i++) {
            AdItem item = new AdItem();

            StyleAdEntity.AD_STYLE mAdStyle= mList.get(i).mAdStyle;

            StyleAdEntity.AD_TYPE mAdType= mList.get(i).mAdType;

            String mBigPicUrl = mList.get(i).mBigPicUrl;

            String mDownloadUrl= mList.get(i).mDownloadUrl;

            String mFullScreenPicUrl= mList.get(i).mFullScreenPicUrl;

            String mIconUrl = mList.get(i).mIconUrl;

            String mMainTitle = mList.get(i).mMainTitle;

            String mPkgName= mList.get(i).mPkgName;

            String mSubTitle= mList.get(i).mSubTitle;

            String mBtnText= mList.get(i).mBtnText;

            int mStyleId = mList.get(i).mStyleId;

            String mVideoUrl= mList.get(i).mVideoUrl;

            list.add(item);
        }

        return list;

    }

    /**
     * Linear, case-sensitive search over the last getAd result; returns null when nothing was
     * loaded or no ad matches. pkgName must be non-null.
     */
    public static StyleAdEntity findLoadedAd(String pkgName) {
        if(loadedAds!=null){
            for (int i = 0; i < loadedAds.size(); i++) {
                if (pkgName.equals(loadedAds.get(i).mPkgName)) {
                    return loadedAds.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Reports with an empty download path; ad is null when the package was not among the loaded
     * ads, and that null is what the report receives.
     */
    public static void reportInstall(String pkgName) {
        StyleAdEntity ad = findLoadedAd(pkgName);
        AdReportManager.getInstance().reportInstalled(ad, "");
    }

    public enum AdKind {
        TYPE_VIDEO,// 视频
        TYPE_APP,// 应用
        TYPE_RED_POP
    }

    /**
     * Chooses one coin task, fetches up to 10 ads for it with a 5-second limit, and returns the
     * first ad that passes the filters, paired with that task. Any failure or empty result gives
     * null.
     */
    public static AdResult getAd(Context context, AdKind kind) {
        try {
            int adType = 103;

            // Only TYPE_VIDEO changes the type; TYPE_APP and TYPE_RED_POP both keep 103.
            if (kind == AdKind.TYPE_VIDEO) {
                adType = 104;
            }
            CoinRequestInfo info = new CoinRequestInfo();
            info.accountId =  getAccountId(context);
            info.loginKey = getLoginKey(context);

            List<CoinTaskType> listCoinTaskType = new ArrayList<CoinTaskType>();
            int ret = TmsSdkService.getInstance().getCoinService().GetTasks(info, null, new Coin(),
                            listCoinTaskType);
            SdkUtil.log("积分任务 ret：" + ret);
            SdkUtil.log("listCoinTaskType.size()  =" + listCoinTaskType.size());
            CoinTask chosenTask = null;
            for (int i = 0; i < listCoinTaskType.size(); i++) {
                CoinTaskType coinTaskType = listCoinTaskType.get(i);
                SdkUtil.log("mRetTasks_" + i + " type:" + coinTaskType.task_type + " taskSize:" + coinTaskType.coinTasks.size());
                for (int j = 0; j < coinTaskType.coinTasks.size(); j++) {
                    CoinTask coinTask = coinTaskType.coinTasks.get(j);
                    // The first non-null task seen becomes the fallback when no task matches the
                    // check below.
                    if(chosenTask == null && coinTask!=null){
                        chosenTask = coinTask;
                    }
                    SdkUtil.log(coinTask.toString());
                    SdkUtil.log("=====================================");
                    // 状态为 1 且类型匹配的任务优先
                    if (coinTask.task_status == 1
                                    && coinTask.task_type == adType) {
                        chosenTask = coinTask;
                        // break leaves only the inner loop, so a match in a later task-type list
                        // replaces an earlier one. With lists [t1 status 0] and [t2 status 1, type
                        // 103] and adType 103, t1 is picked first and then t2.
                        break;
                    }
                }
                SdkUtil.log("--------------------------------------------------------------------------------------------------------");
            }

            if (chosenTask == null) {
                SdkUtil.log("tempCoinTask is null!!!!");
                return null;
            }

            List<AdConfig> cmpAdConfigList = new ArrayList<AdConfig>();
            Bundle dataBundle = new Bundle();
            // AD_NUM 10 asks for up to ten ads; the 5000L below is the wait limit passed to the ad
            // manager.
            dataBundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
            dataBundle.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(),SdkUtil.getChannelNo(context));
            AdConfig.BUSINESS business = (adType == 104) ? AdConfig.BUSINESS.COIN_VIDEO_EXIT :AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD ;
            AdConfig dataAdConfig = new AdConfig(business, dataBundle);
            cmpAdConfigList.add(dataAdConfig);
            HashMap<AdConfig, List<StyleAdEntity>> retMap =
                            TmsSdkService.getInstance().getAdManager().getMultPositionAdByList(cmpAdConfigList, 5000L);
            // Replaced on every call, so findLoadedAd only sees the most recent fetch.
            loadedAds = new ArrayList<StyleAdEntity>();
            for (AdConfig cmpAdConfig : retMap.keySet()) {
                List<StyleAdEntity> entityList = retMap.get(cmpAdConfig);
                loadedAds.addAll(entityList);
            }

            if (loadedAds.size() == 0) {
                return null;
            }

            if (loadedAds != null) {
                // The cache receives the full list before SdkUtil.filterAds narrows it.
                AdCacheManager.getInstance().cacheAds(loadedAds);
                loadedAds = SdkUtil.filterAds(loadedAds);
            }


            // size is taken after filtering and stays fixed for the loop.
            int size = loadedAds.size();
            StyleAdEntity ad;
            for(int i =0;i<size;i++){
                ad =loadedAds.get(i);
                if(ad ==null )
                    continue;
                String pkgName = ad.mPkgName;
                if(TextUtils.isEmpty(pkgName))
                    continue;
                if(SdkUtil.isPackageInstalled(context,pkgName)) //已经安装
                    continue;
                if(TextUtils.isEmpty(ad.mDownloadUrl) && TextUtils.isEmpty(ad.mJumpUrl)) //无下载地址
                    continue;

                SdkUtil.log("广告个数 = "+size+" Title = "+ad.mSubTitle+" DownloadUrl = "+ad.mDownloadUrl +" JumpUrl = "+ad.mJumpUrl);
                // The last index is exempt from the installed-package filter, so an already
                // handled package can still be offered as the final candidate. With 3 ads, indexes
                // 0 and 1 are filtered this way and index 2 is not.
                if(i<loadedAds.size()-1){
                    if(mapInstalledPkg!=null && mapInstalledPkg.containsKey(pkgName)){ //不是最后一个广告位
                        SdkUtil.log("pkgName 相同 广告过滤 = "+pkgName);
                        continue;
                    }
                }

                // The order id belongs to chosenTask, not to ad, so once it is recorded every
                // remaining ad is skipped and the method returns null.
                if(mapSubmittedOrderId!=null && mapSubmittedOrderId.containsKey(chosenTask.order_id)){ //order_id值相同的不用领
                    SdkUtil.log("order_id 相同 广告过滤 = "+chosenTask.order_id);
                    continue;
                }

                AdResult result = new AdResult();
                result.setAd(ad);
                result.setTask(chosenTask);
                return result;
            }
        } catch (Exception e) {
            // Exceptions from the services, or a null map or list, end in the null return below.
            e.printStackTrace();
        }
        return null;
    }


}
