/*
 * Base activity for the ad screens. A subclass sets adType and calls checkChannel. A background
 * thread fetches the ad and its coin task, then onAdLoaded runs on the main thread. handleAdClick
 * decides, in order, between a download still in progress, installing an apk already on disk,
 * starting a new download through the system DownloadManager after any storage permission, or
 * opening the ad's jump page. Show and click are reported once per screen through hasReportedShow
 * and hasReportedClick. reportAdPhoneType and getTally keep per-day counters in PrefsStore, keyed
 * by date, channel, ad type and event.
 */
package com.tencent.tmsecure.ad.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinTask;
import com.tencent.tmsecure.ad.util.AdStateListener;

import unnamed.AdReportManager;
import unnamed.AdResult;
import unnamed.AdState;
import unnamed.ApkInstaller;
import unnamed.ListenTask;
import unnamed.PrefsStore;
import unnamed.SdkUtil;

/**
 * Base of the ad screens: loads the ad of the channel (checkChannel -> onAdLoaded), downloads and
 * installs the promoted app, and tallies the ad events per day, channel and ad type.
 */
public abstract class TxBaseActivity extends Activity {
    /**
     * Request code that onRequestPermissionsResult matches to find the storage request.
     */
    public static final int REQUEST_STORAGE = 1233;

    /**
     * Static, so the listener is shared by all ad screens in the process.
     */
    public static AdStateListener adStateListener;

    public Context context;
    public StyleAdEntity adEntity;
    public String pkgName;
    public CoinTask coinTask;
    /**
     * The record of this screen's download. It is null until startDownload runs, and its download
     * id drives refreshDownloadState.
     */
    public ListenTask adRecord;
    public AdState adState;
    /**
     * Must be set by the subclass before checkChannel, which reads it when the load starts.
     */
    public TxUiManage.AdKind adType;
    public ChannelInfo channelInfo;
    public ImageLoader imageLoader = new ImageLoader();
    public Button installButton;
    public Button actionButton;
    /**
     * Time of the last click that led to a download request.
     */
    public long lastClickTime;
    public boolean isDownloading;
    /**
     * Guard the show and click reports so each is sent at most once per screen, whichever of
     * onAdLoaded or handleAdClick comes first.
     */
    public boolean hasReportedShow;
    public boolean hasReportedClick;
    /**
     * Name of the apk file of the current download. handleAdClick uses it to find an apk that has
     * already arrived.
     */
    public String downloadFileName;
    public String phoneType;

    /** What the channel gives the screens: its name, the reward unit and today's ads shown. */
    public static class ChannelInfo {
        public String name;
        /**
         * Every channel reports rewards in this unit. The constructor does not change it.
         */
        public String rewardUnit = "金币";
        public int watchCount;

        public ChannelInfo(Context context, String channel, int adTypeCode) {
            name = channel;
            // Today's show count for this channel and ad type, read once here, so later reports in
            // the same screen do not update it.
            watchCount = getTally(context, channel, adTypeCode, "展示");
        }

        public String getName() {
            return name;
        }

        public String getRewardUnit() {
            return rewardUnit;
        }

        public int getWatchCount() {
            return watchCount;
        }
    }

    public static class ImageLoader {
        public void loadImage(ImageView view, String url) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, kept for code that needs a Context.
        context = this;
    }

    /**
     * Loads the ad and its coin task for the channel off the main thread, then onAdLoaded(). With no
     * channel or no ad the load fails and the screen closes.
     */
    public void checkChannel(final String channel, final int adTypeCode, String phoneType) {
        this.phoneType = phoneType;
        // An empty channel fails at once and never starts the background load.
        if (TextUtils.isEmpty(channel)) {
            loadFailed("请设置渠道号");
            return;
        }
        channelInfo = new ChannelInfo(this, channel, adTypeCode);
        // adType is read here, on the main thread, and the thread only uses this copy.
        final TxUiManage.AdKind kind = adType;
        // The application context is what the thread uses, so the ad lookup does not hold on to
        // this activity.
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread. Only the hand-off below touches the views and fields.
                final AdResult result = TxUiManage.getAd(appContext, kind);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed during the load drops the result instead of reporting or
                        // drawing it.
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null || result.getAd() == null) {
                            loadFailed("暂无可展示的广告，请稍后再试");
                            return;
                        }
                        adEntity = result.getAd();
                        coinTask = result.getTask();
                        pkgName = adEntity.mPkgName;
                        // The task is registered with TxUiManage under this ad entity, so other
                        // code can look up the task from the entity.
                        TxUiManage.mAdKeyTaskValue.put(adEntity, coinTask);
                        onAdLoaded();
                    }
                });
            }
        }).start();
    }

    /**
     * Reports the failure, shows the message and closes the screen.
     */
    private void loadFailed(String message) {
        AdReportManager.getInstance().reportLoadFail(message);
        showToast(message, false);
        finishActivity();
    }

    /** Counts the event for today, the channel and the ad type (103 app, 104 video). */
    public void reportAdPhoneType(String event, int adTypeCode, String channel) {
        // Read, add one, then store as text. A count of 4 today becomes "5". The read and the
        // write are separate steps, so there is no counting across threads here.
        int count = getTally(this, channel, adTypeCode, event) + 1;
        PrefsStore.from(this).putString(tallyKey(channel, adTypeCode, event), String.valueOf(count));
        SdkUtil.log("report " + event + " type=" + adTypeCode + " channel=" + channel + " phone=" + phoneType + " today=" + count);
    }

    /**
     * A missing key gives "0", and unparsable text gives 0 too, so a broken value restarts the
     * count rather than failing.
     */
    public static int getTally(Context context, String channel, int adTypeCode, String event) {
        try {
            return Integer.parseInt(PrefsStore.from(context).getString(tallyKey(channel, adTypeCode, event), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String tallyKey(String channel, int adTypeCode, String event) {
        // The current date in yyyy-MM-dd is part of the key, so every day starts new counters
        // while older days' keys remain stored. Channel "abc", type 103 and event "展示" give
        // "report_" + date + "_abc_103_展示".
        return "report_" + android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())
                + "_" + channel + "_" + adTypeCode + "_" + event;
    }

    public void finishActivity() {
        // The guard keeps finish from running twice when several paths close the screen.
        if (!isFinishing()) {
            finish();
        }
    }

    /** The user wants the ad: install the downloaded apk, else download it (or open its page). */
    public void handleAdClick() {
        if (adEntity == null) {
            return;
        }
        // The state is re-read from the DownloadManager first, so a download that finished or was
        // removed no longer blocks the click.
        refreshDownloadState();
        if (isDownloading) {
            showToast("正在下载中...", false);
            return;
        }
        String path = ApkInstaller.resolveApkPath(downloadFileName);
        // An apk already in place is installed straight away, and none of the reports below are
        // sent.
        if (SdkUtil.fileExists(path)) {
            ApkInstaller.installApk(getApplicationContext(), Uri.parse(path));
            return;
        }
        if (!hasReportedShow) {
            AdReportManager.getInstance().reportShow(adEntity);
            hasReportedShow = true;
        }
        if (!hasReportedClick) {
            AdReportManager.getInstance().reportClick(adEntity);
            hasReportedClick = true;
        }
        if (!TextUtils.isEmpty(adEntity.mDownloadUrl)) {
            // The download path goes through the permission step, which ends in startDownload,
            // immediately or after the user answers.
            lastClickTime = System.currentTimeMillis();
            requestStoragePermissions();
        } else if (!TextUtils.isEmpty(adEntity.mJumpUrl)) {
            Intent intent = new Intent(this, TxWebViewActivity.class);
            intent.putExtra("Title", adEntity.mMainTitle);
            intent.putExtra("Url", adEntity.mJumpUrl);
            startActivity(intent);
        }
    }

    /** isDownloading from the system download of adRecord. */
    private void refreshDownloadState() {
        // A null record or a negative id means no download was started, so the current
        // isDownloading value stays as it is.
        if (adRecord == null || adRecord.getDownloadId() < 0) {
            return;
        }
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(adRecord.getDownloadId()));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Pending, running and paused all count as in progress. Successful and failed do
                // not.
                isDownloading = status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PAUSED;
            } else {
                // No row means the system no longer knows the download, for example because it was
                // removed, so it no longer blocks.
                isDownloading = false;
            }
        } finally {
            cursor.close();
        }
    }

    /** The loaded ad is shown. */
    public void onAdLoaded() {
        // Reports the show and marks it done, so handleAdClick does not report it again.
        AdReportManager.getInstance().reportShow(adEntity);
        hasReportedShow = true;
    }

    /**
     * Downloads the apk with the system download manager into the public Download folder; the
     * download is watched by TxUiManage, which installs it when done.
     */
    public void startDownload() {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The current time in milliseconds is appended, so each download gets its own file name
        // and never clashes with an earlier one.
        downloadFileName = SdkUtil.getFileNameFromUrl(adEntity.mDownloadUrl) + "_" + System.currentTimeMillis() + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adEntity.mDownloadUrl));
        request.setTitle(adEntity.mMainTitle);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
        // enqueue returns the id that refreshDownloadState queries later.
        long downloadId = manager.enqueue(request);
        isDownloading = true;
        adRecord = new ListenTask();
        adRecord.setAdEntity(adEntity);
        adRecord.setCoinTask(coinTask);
        adRecord.setDownloadId(downloadId);
        adRecord.setDownloadTarget(downloadFileName);
        // The record carries the ad, the task, the download id and the file name to TxUiManage's
        // listen list.
        TxUiManage.addToListenList(adRecord);
        showToast("开始下载" + adEntity.mMainTitle + "...", false);
        AdReportManager.getInstance().reportDownloadStart(adEntity);
    }

    /** Storage permission for the download (not needed from Android 10 on), then startDownload(). */
    public void requestStoragePermissions() {
        // Below Android 6 the permission is granted at install time, so no runtime request is
        // made. Otherwise a missing permission sends a request whose answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
            return;
        }
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // Only the first result is checked, since a single permission was asked for. An empty
            // result counts as denied and only shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload();
            } else {
                showToast("没有存储权限，无法下载", false);
            }
        }
    }

    public void showToast(String message, boolean longTime) {
        // The application context is used, so the toast outlives this screen when it finishes
        // right after, as in loadFailed.
        Toast.makeText(getApplicationContext(), message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
