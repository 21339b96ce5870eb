/*
 * Runs the reward-ad module end to end under Robolectric. Each test calls one of TxUiManage's
 * static entry points (showAppAd, showVideoAd, showPlayGame, showAppRedEnvelopePopAd, getAd,
 * listenerDownAndInstall) and then drives what it starts: TxRewardActivity, TxPlayGameActivity,
 * TxRedActivity, TxWebViewActivity, MyAppService and BootReceiver. The module keeps its state in
 * statics and singletons, so resetModule empties every one of them and pauses the Choreographer
 * before each test. The tests fake the system's side themselves (package installs, DownloadManager
 * status, surface creation, media info, settings results) and then read the outcome from toasts,
 * views, started intents and the Recorder's event list.
 */
package com.tencent.tmsecure.ad.ui;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.doujia.myzq.R;
import com.lanvatra.beikezhuan.AppTestCase;
import com.pelmelix.PELMELIXContext;
import com.pelmelix.module.ad.StyleAdEntity;
import com.pelmelix.module.coin.CoinRequestInfo;
import com.pelmelix.module.coin.CoinTask;
import com.pelmelix.module.coin.CoinTaskType;
import com.tencent.tmsecure.ad.util.AdStateListener;
import com.tencent.tmsecure.ad.util.BootReceiver;
import com.tencent.tmsecure.ad.util.MyAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdCacheManager;
import unnamed.AdCallbackHolder;
import unnamed.AdReportManager;
import unnamed.AdResult;
import unnamed.AdState;
import unnamed.Downloader;
import unnamed.InstallReceiverManager;
import unnamed.ListenTask;
import unnamed.PrefsStore;
import unnamed.TaskManager;
import unnamed.TmsSdkService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reward-ad module, run from TxUiManage's static entry points on the TMS SDK stand-in. */
public class TxAdJobsTest extends AppTestCase {
    /**
     * Package names of the app ads the tests meet: MATCH is the first app ad offered, FARM is
     * offered once MATCH is installed, and with all three installed the reward screen shows a page
     * ad instead.
     */
    static final String MATCH = "com.demo.adgame.match", FARM = "com.demo.adgame.farm", TOWER = "com.demo.adgame.tower";

    /** The host's AdStateListener: the events it hears. */
    static class Recorder implements AdStateListener {
        /**
         * Events are kept in arrival order, so tests compare whole sequences with List.of.
         * onClosed records the AdState as well, for example closed:DISPLAY.
         */
        final List<String> events = new ArrayList<String>();
        public void onLoadFail(String message) { events.add("load_fail"); }
        public void onAdDisplay(StyleAdEntity ad) { events.add("display"); }
        public void onAdClick(StyleAdEntity ad) { events.add("click"); }
        public void onClosed(AdState state) { events.add("closed:" + state); }
        public void onDownloadStart(StyleAdEntity ad) { events.add("download_start"); }
        public void onDownloadFinished(StyleAdEntity ad, String path) { events.add("download_finished"); }
        public void onInstalled(StyleAdEntity ad, String path) { events.add("installed"); }
        public void onAppActive(StyleAdEntity ad) { events.add("active"); }
        public void onAwakened() { events.add("awakened"); }
    }

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty recorder.
     */
    final Recorder recorder = new Recorder();
    Application app;
    /**
     * A plain activity that the entry points are called with. The ad screen each entry point
     * starts is read back from its next started intent.
     */
    Activity host;

    @Before
    public void resetModule() {
        // the module keeps its state in statics: start each test as a fresh process would
        System.setProperty("robolectric.bindRealServices", "true");
        // frames only as the clock goes on, 16 ms apart: an unpaused Choreographer advances the clock itself for each
        // frame, so the screens' endless button pulses never let the looper idle
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // System services are taken from this application, so the tests and the module share the
        // same shadows.
        app = RuntimeEnvironment.getApplication();
        // as on a device: the public Download folder lies in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // With initialized true and channel t9, the entry points pass their guards; the first
        // showAppAd test flips both to reach the guard toasts.
        PELMELIXContext.initialized = true;
        TxUiManage.setChannel("t9");
        // Listen tasks and the downloaded, installed and submitted maps are static. Clearing them
        // keeps one test's downloads and submissions out of the next.
        TxUiManage.listenTasks.clear();
        TxUiManage.mapDownedID.clear();
        TxUiManage.mapInstalledPkg.clear();
        TxUiManage.mapSubmittedPkg.clear();
        TxUiManage.mapSubmittedOrderId.clear();
        TxUiManage.mAdKeyTaskValue.clear();
        TxUiManage.Account_Id = null;
        TxUiManage.LoginKey = null;
        TxUiManage.downloadBroadcastReceiver = null;
        TxUiManage.installBroadcastReceiver = null;
        TxBaseActivity.adStateListener = null;
        AdCallbackHolder.skipListener = null;
        // TmsSdkService holds its singleton in a static field named instance, so reflection is
        // used to clear it.
        ReflectionHelpers.setStaticField(TmsSdkService.class, "instance", null);
        // The singleton managers keep cached ads, listeners, the last installed package and
        // download tasks. Each is emptied so that no listener from an earlier test hears this
        // test's events.
        AdCacheManager.getInstance().ads.clear();
        AdReportManager.getInstance().listener = null;
        TaskManager.getInstance().listeners.clear();
        InstallReceiverManager.getInstance().listeners.clear();
        InstallReceiverManager.getInstance().lastPkg = null;
        Downloader.getInstance().tasks.clear();
        // setup drives the host to resumed, so it can start the ad screens.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unsetRealServices() {
        // Cleared after each test so the property does not carry over to other test classes run in
        // the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    // ---- helpers

    <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so open must be called right after
        // the entry point. A second call would get a later intent, or null.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // the id is missing from the layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Stops a button's endless pulse: Robolectric steps every animation frame, which makes long idles crawl. */
    static void calm(Activity a, int id) {
        a.findViewById(id).clearAnimation();
    }

    /** Idles the main looper in short steps: one long idleFor lets a pending frame hold back the timers' messages. */
    static void idle(long millis) {
        // For 11000 ms this makes 110 steps of 100 ms. For 250 ms the steps are 100, 100 and 50,
        // because the last step takes only what is left.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
        }
    }

    /** The latest toast's text, also for the module's toasts with an icon view. */
    static String toast() {
        // ShadowToast.getTextOfLatestToast covers plain text toasts, but a toast with a custom
        // view has its text in a child TextView. The first direct TextView child wins; deeper
        // nesting falls through to the shadow's text.
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown in this test.
        if (t == null) {
            return null;
        }
        if (t.getView() instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) t.getView();
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i) instanceof TextView) {
                    return ((TextView) g.getChildAt(i)).getText().toString();
                }
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The package gets installed with a launcher activity, and the system says so. */
    void install(String pkg) {
        // The launcher activity and its MAIN/LAUNCHER filter give the package a launch target. The
        // tests that install a bare PackageInfo show what happens without one: the package counts
        // as installed, but nothing is opened.
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The package: URI is the form the module's receivers see; the BootReceiver test expects
        // exactly this string, for example package: followed by FARM.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // a pending frame's barrier holds the broadcast back until the clock moves on
        idle(100);
    }

    /** The single system download: its id. */
    long downloadId() {
        // The query lists every download. The helper assumes exactly one was enqueued and fails at
        // moveToFirst when none was.
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        try {
            assertTrue(c.moveToFirst());
            return c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        } finally {
            // Closed in finally, so the cursor is released even when the assertion fails.
            c.close();
        }
    }

    /** The download manager finishes download id: the file lands where asked and the status turns SUCCESSFUL. */
    File finishDownload(long id) throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow request keeps the destination the module asked for, and the file is written
        // at that path.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        // Only the status changes here. The completion broadcast is not sent, so a caller that
        // needs it sends ACTION_DOWNLOAD_COMPLETE itself.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return file;
    }

    static void assertApkInstallStarted(Intent intent) {
        // An installer launch is recognised by ACTION_VIEW together with the APK MIME type; the
        // data URI is not checked.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    // ---- 1. showAppAd

    @Test
    public void showAppAd_guardsThenAppAdWithInstallClaimAndClose() throws Exception {
        // The guards come in order: an uninitialized context toasts first, then an empty channel
        // toasts. Neither call starts an activity.
        PELMELIXContext.initialized = false;
        TxUiManage.showAppAd(host, 50, recorder);
        assertEquals("初始化未成功, 无法运行!", ShadowToast.getTextOfLatestToast());
        PELMELIXContext.initialized = true;
        TxUiManage.setChannel("");
        TxUiManage.showAppAd(host, 50, recorder);
        assertEquals("请设置渠道号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        TxUiManage.setChannel("t9");
        // With both guards passing, the reward screen opens and loads MATCH's app ad. The 50
        // passed in appears in the coin label, the tip and the claim text.
        TxUiManage.showAppAd(host, 50, recorder);
        final TxRewardActivity a = open(TxRewardActivity.class);
        waitUntil(() -> a.adEntity != null);
        calm(a, R.id.item_ad_big_pic_middle_btn);
        assertEquals("消消乐大作战", text(a, R.id.item_ad_big_pic_middle_title));
        assertEquals("+50金币", text(a, R.id.item_ad_big_pic_middle_coin));
        assertEquals("下载试玩才能获取50金币", text(a, R.id.three_tip_tv));
        assertEquals("安装轻松三消，闯关领金币", text(a, R.id.one_tx));
        assertEquals("领取50金币", text(a, R.id.two_tx));
        assertEquals("立即下载", text(a, R.id.item_ad_big_pic_middle_btn));
        // app type: the end card at once
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_view_layout).getVisibility());

        // install: the download starts and is watched
        a.findViewById(R.id.install_btn).performClick();
        // The first install tap enqueues a download and adds one listen task.
        assertEquals("开始下载消消乐大作战...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TxUiManage.listenTasks.size());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Marking the request as running makes the second tap see a download in progress, and it
        // toasts instead of enqueuing again.
        shadowOf(shadowOf(dm).getRequest(downloadId())).setStatus(DownloadManager.STATUS_RUNNING);
        a.findViewById(R.id.install_btn).performClick();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        // display comes from the load, and click and download_start come from the first tap. The
        // second tap adds nothing.
        assertEquals(List.of("display", "click", "download_start"), recorder.events);
        // The tally for channel t9, task type 103 and the click label counts one click, although
        // the button was tapped twice.
        assertEquals(1, TxBaseActivity.getTally(a, "t9", 103, "点击"));

        // installed: the claim button opens the app
        install(MATCH);
        // Once MATCH is installed, the install button only points to the claim button. The claim
        // then starts MATCH's launcher activity.
        a.findViewById(R.id.install_btn).performClick();
        assertEquals("已安装，请点击领取按钮", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.lingqu_btn).performClick();
        assertEquals(MATCH, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // the 10 s countdown shows the close button, which reports the close
        idle(11000);
        // 11 s covers the 10 s countdown with a second to spare.
        assertEquals(View.VISIBLE, a.findViewById(R.id.shut).getVisibility());
        a.findViewById(R.id.shut).performClick();
        // The last event is the close, carrying whatever adState the activity holds at that point.
        assertEquals("closed:" + a.adState, recorder.events.get(recorder.events.size() - 1));
        assertTrue(a.isFinishing());
    }

    // ---- 2. showVideoAd

    @Test
    public void showVideoAd_countdownCardSkipAndExitDialog() throws Exception {
        // The 30 passed here is the reward shown on the card and later in the exit dialog.
        TxUiManage.showVideoAd(host, 5, 0, 30, 20, recorder);
        final TxRewardActivity a = open(TxRewardActivity.class);
        waitUntil(() -> a.adEntity != null);
        calm(a, R.id.item_ad_big_pic_middle_btn);
        assertEquals("极速跑酷", text(a, R.id.item_ad_big_pic_title));
        assertEquals("+30金币", text(a, R.id.item_ad_big_pic_middle_coin));

        // the system makes the surface and the video is ready: it plays and the countdown runs
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Uri.parse(a.adEntity.mVideoUrl)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The SurfaceView is the video container's first child. Calling surfaceCreated on each
        // registered callback plays the system creating the surface. The media info registered
        // just before (30000 ms, no preparation delay) is keyed by the ad's own video URL, so the
        // player finds it.
        SurfaceView surface = (SurfaceView) ((ViewGroup) a.findViewById(R.id.fl_web_view_layout)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle(1200);
        // After 1.2 s, one whole second has passed, so the countdown from 30 reads 29.
        assertEquals("29", text(a, R.id.tvCountDown));
        assertEquals(View.GONE, a.findViewById(R.id.ad_rl).getVisibility());
        idle(11000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_rl).getVisibility());
        // Nothing is reported while the video plays, not even display; display only arrives at the
        // end.
        assertTrue(recorder.events.isEmpty());

        // the end: the skip path and the completion report
        idle(19000);
        // 1.2 + 11 + 19 = 31.2 s has passed, beyond the 30 s video, so the close button shows and
        // the skip view hides.
        assertEquals(View.VISIBLE, a.findViewById(R.id.shut).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvSkip).getVisibility());
        assertEquals(List.of("display"), recorder.events);

        // skip until the draw asks to keep the viewer: the install prompt and the exit dialog
        while (a.skipThreshold == 0) {
            a.findViewById(R.id.tvSkip).performClick();
        }
        // After that draw the install prompt panel shows, and the close button asks before
        // leaving.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_active_rl).getVisibility());
        a.findViewById(R.id.shut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出界面将无法获取奖励哦，是否退出", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("+30金币", ((TextView) dialog.findViewById(R.id.dialog_coin)).getText().toString());
        // Cancel dismisses the dialog and keeps the screen. The second close and its confirm
        // button then finish the screen and report closed:DISPLAY.
        dialog.findViewById(R.id.dialog_b_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.shut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_b_space).performClick();
        assertEquals(List.of("display", "closed:DISPLAY"), recorder.events);
        assertTrue(a.isFinishing());
    }

    // ---- 3. showPlayGame

    @Test
    public void showPlayGame_listStatesDownloadInstallUsageAccessAndClaim() throws Exception {
        // Saved keys stand for earlier play: TOWER under its pb key and FARM under its sp key. The
        // farm row therefore reads as claimed, and MATCH's sp key is written by the claim at the
        // end.
        PrefsStore.from(app).putString(TOWER + "pb", TOWER);
        PrefsStore.from(app).putString(FARM + "sp", FARM);
        TxUiManage.showPlayGame(host, "100", "金币", 1, recorder, 0);
        final TxPlayGameActivity a = open(TxPlayGameActivity.class);
        final ListView list = a.findViewById(R.id.tx_play_lv);
        // Rows load asynchronously; three children mean every game is shown.
        waitUntil(() -> list.getChildCount() == 3);
        View matchRow = list.getChildAt(0), farmRow = list.getChildAt(1);
        final Button match = matchRow.findViewById(R.id.btn);
        assertEquals("轻松三消，闯关领金币", ((TextView) matchRow.findViewById(R.id.task_list_tx1)).getText().toString());
        assertEquals("要求：注册试玩1秒", ((TextView) matchRow.findViewById(R.id.task_list_tx2)).getText().toString());
        assertEquals("奖励：+100金币", ((TextView) matchRow.findViewById(R.id.task_coin)).getText().toString());
        assertEquals("下载", match.getText().toString());
        assertEquals("已领取", ((Button) farmRow.findViewById(R.id.btn)).getText().toString());

        // A claimed row only toasts that it was played today.
        farmRow.findViewById(R.id.btn).performClick();
        assertEquals("今日已经试玩过，请明日继续", ShadowToast.getTextOfLatestToast());
        // The first tap on the match row is turned away by the repeat-click guard. That is why a
        // real 1.1 s sleep comes before each later tap.
        match.performClick();
        assertEquals("不要重复点击", ShadowToast.getTextOfLatestToast());

        // download from the server, then the installer opens (the list's click guard counts real time)
        Thread.sleep(1100);
        match.performClick();
        assertEquals("已加入下载队列中,请稍等...", ShadowToast.getTextOfLatestToast());
        // The APK comes from the test server. Its completion toast, the row's install label and
        // the opened installer all follow.
        waitForToast("下载完成!");
        assertEquals("安装", match.getText().toString());
        assertApkInstallStarted(shadowOf(a).getNextStartedActivity());
        // After the download, a later tap opens the installer again instead of downloading a
        // second time.
        Thread.sleep(1100);
        match.performClick();
        assertApkInstallStarted(shadowOf(a).getNextStartedActivity());

        // installed: 领取 asks for usage access first, then starts the app and the timing
        install(MATCH);
        // The install broadcast turns the row's button into the claim label.
        waitUntil(() -> "领取".equals(((Button) list.getChildAt(0).findViewById(R.id.btn)).getText().toString()));
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With usage access denied, the claim toasts and opens the usage-access settings. A
        // settings activity is registered so that this intent resolves.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        Thread.sleep(1100);
        list.getChildAt(0).findViewById(R.id.btn).performClick();
        assertEquals("需要取的查看手机app运行时间的权限", ShadowToast.getTextOfLatestToast());
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.getAction());
        // Access is granted and settings returns a result; the activity then goes on and launches
        // MATCH.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(MATCH, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // the user is in the game (this app's UI hidden): after the play time the reward is claimed
        waitUntil(() -> ReflectionHelpers.getField(a, "appService") != null);
        ((MyAppService) ReflectionHelpers.getField(a, "appService")).onTrimMemory(MyAppService.TRIM_MEMORY_UI_HIDDEN);
        // The activity binds MyAppService after the launch. Telling the service that the UI is
        // hidden starts the one-second trial, after which the row turns to claimed.
        waitUntil(() -> "已领取".equals(((Button) list.getChildAt(0).findViewById(R.id.btn)).getText().toString()));
        // The claim writes MATCH under its sp key, the same mark that made the farm row claimed.
        assertEquals(MATCH, PrefsStore.from(app).getString(MATCH + "sp"));
        assertTrue(recorder.events.contains("active"));
    }

    // ---- 4. showAppRedEnvelopePopAd

    @Test
    public void redEnvelope_shownOnLoadExitDialogAndCountdownClose() throws Exception {
        // The last argument 3 closes the screen by itself after about 3 s, as the idle below
        // shows.
        TxUiManage.showAppRedEnvelopePopAd(host, 20, 1, recorder, 3);
        final TxRedActivity a = open(TxRedActivity.class);
        calm(a, R.id.btn_red_install);
        assertEquals(View.GONE, a.findViewById(R.id.jl_red_main).getVisibility());
        // The main panel stays hidden until the ad has loaded.
        waitUntil(() -> a.findViewById(R.id.jl_red_main).getVisibility() == View.VISIBLE);
        assertEquals("轻松三消，闯关领金币", text(a, R.id.tv_red_item_title));
        assertEquals("消消乐大作战", text(a, R.id.tv_red_item_sub_title));
        assertEquals("+20金币", text(a, R.id.tv_red_item_coin));
        assertEquals(List.of("display"), recorder.events);

        // Close asks first. Cancel keeps the screen and leaves the 3 s countdown running.
        a.findViewById(R.id.btn_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出界面将无法获取奖励哦，是否退出", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_b_cancel).performClick();
        assertFalse(a.isFinishing());

        // 3.5 s covers the 3 s countdown, so the screen reports closed:DISPLAY and finishes
        // without a confirm.
        idle(3500);
        assertEquals(List.of("display", "closed:DISPLAY"), recorder.events);
        assertTrue(a.isFinishing());
    }

    @Test
    public void redEnvelope_downloadInstallPlayAndConfirmedExit() throws Exception {
        TxUiManage.showAppRedEnvelopePopAd(host, 20, 1, recorder, 0);
        final TxRedActivity a = open(TxRedActivity.class);
        calm(a, R.id.btn_red_install);
        waitUntil(() -> a.adEntity != null);
        final Button download = a.findViewById(R.id.btn_red_download);
        // The first tap starts a download, and the second only toasts that it is running.
        download.performClick();
        assertEquals("开始下载轻松三消，闯关领金币...", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        waitUntil(() -> shadowOf(dm).getRequestCount() == 1);
        download.performClick();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());

        // the download manager reports progress, then success
        long id = downloadId();
        // 40 of 100 bytes with a running status is enough for the screen to show its progress
        // view; no broadcast is sent, so the screen reads the download manager itself.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        request.setTotalSize(100);
        request.setBytesSoFar(40);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        waitUntil(() -> a.findViewById(R.id.view_progress).getVisibility() == View.VISIBLE);
        // Success alone, again without a broadcast, turns the button into the install label and
        // reports download_finished.
        finishDownload(id);
        waitUntil(() -> "安装应用".equals(download.getText().toString()));
        assertTrue(recorder.events.contains("download_finished"));
        // The real 2.1 s sleep clears the button's click guard before the installer tap.
        Thread.sleep(2100);
        download.performClick();
        // The installer is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        assertApkInstallStarted(shadowOf(app).getNextStartedActivity());

        // installed: 开始试玩 opens the app
        install(MATCH);
        // The install broadcast turns the button into the trial label and reports installed;
        // tapping it opens MATCH.
        waitUntil(() -> "开始试玩".equals(download.getText().toString()));
        assertTrue(recorder.events.contains("installed"));
        download.performClick();
        assertEquals(MATCH, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // Close then confirm. The last event is a close, with whatever state the flow reached.
        a.findViewById(R.id.btn_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_b_space).performClick();
        assertTrue(recorder.events.get(recorder.events.size() - 1).startsWith("closed:"));
        assertTrue(a.isFinishing());
    }

    // ---- 5. getAd, sumbitTask, listenerDownAndInstall

    @Test
    public void getAdSubmitAndDownloadInstallBroadcasts() throws Exception {
        // getAd returns the ad offered first together with its coin task: for apps, MATCH with
        // task type 103 and status 1; for video, another package with type 104.
        AdResult appAd = TxUiManage.getAd(app, TxUiManage.AdKind.TYPE_APP);
        assertEquals(MATCH, appAd.getAd().mPkgName);
        assertEquals(103, appAd.getTask().task_type);
        assertEquals(1, appAd.getTask().task_status);
        AdResult videoAd = TxUiManage.getAd(app, TxUiManage.AdKind.TYPE_VIDEO);
        assertEquals("com.demo.adgame.run", videoAd.getAd().mPkgName);
        assertEquals(104, videoAd.getTask().task_type);

        // the download of the ad is watched: its end opens the installer, the install opens the app and submits the task
        AdReportManager.getInstance().registerListener(recorder);
        // listenerDownAndInstall registers the download and install receivers, and the recorder
        // hears their reports through AdReportManager without any ad screen.
        TxUiManage.listenerDownAndInstall(app);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueued by the test under the same file name the listen task gives as its target, so
        // the completed id can be matched to the task.
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse(appAd.getAd().mDownloadUrl))
                .setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "match_1.apk"));
        ListenTask task = new ListenTask();
        task.setAdEntity(appAd.getAd());
        task.setCoinTask(appAd.getTask());
        task.setDownloadId(id);
        task.setDownloadTarget("match_1.apk");
        TxUiManage.addToListenList(task);
        finishDownload(id);
        // The completion broadcast carries the id. The listen task holding that id reports
        // download_finished and starts the installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(100);
        assertEquals(List.of("download_finished"), recorder.events);
        assertApkInstallStarted(shadowOf(app).getNextStartedActivity());

        // The install reports installed and launches MATCH from the application context.
        install(MATCH);
        assertEquals(List.of("download_finished", "installed"), recorder.events);
        assertEquals(MATCH, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        final String order = appAd.getTask().order_id;
        // Submission runs asynchronously and ends with the order id mapped to MATCH.
        waitUntil(() -> MATCH.equals(TxUiManage.mapSubmittedOrderId.get(order)));
        CoinRequestInfo info = new CoinRequestInfo();
        info.accountId = TxUiManage.Account_Id;
        List<CoinTaskType> types = new ArrayList<CoinTaskType>();
        // The coin service is queried for the same account and fills types. The task with this
        // order id must now have status 2, where it had 1 when offered.
        TmsSdkService.getInstance().getCoinService().GetTasks(info, null, null, types);
        boolean done = false;
        for (CoinTaskType type : types) {
            for (CoinTask t : type.coinTasks) {
                // The |= keeps done true once any task matches. After the loop, getAd skips the
                // installed MATCH and offers FARM.
                done |= order.equals(t.order_id) && t.task_status == 2;
            }
        }
        assertTrue(done);

        // an installed app is not offered again
        assertEquals(FARM, TxUiManage.getAd(app, TxUiManage.AdKind.TYPE_APP).getAd().mPkgName);
    }

    // ---- 6. TxWebViewActivity

    @Test
    public void webView_pageAdTitleUrlAndBack() throws Exception {
        // the three apps installed: the next ad opens a page instead of a download
        install(MATCH);
        // With all three apps installed, the reward screen offers a view-to-earn button, and its
        // tap starts a web page instead of a download.
        install(FARM);
        install(TOWER);
        TxUiManage.showAppAd(host, 50, recorder);
        final TxRewardActivity a = open(TxRewardActivity.class);
        waitUntil(() -> a.adEntity != null);
        calm(a, R.id.item_ad_big_pic_middle_btn);
        assertEquals("查看领金币", text(a, R.id.item_ad_big_pic_middle_btn));
        a.findViewById(R.id.install_btn).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        // The intent the reward screen started is used to build the web activity directly.
        TxWebViewActivity web = Robolectric.buildActivity(TxWebViewActivity.class, page).setup().get();
        assertEquals("每日资讯", text(web, R.id.title));
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.dk_discover_wv)).getLastLoadedUrl();
        // The page is the news page under the configured base URL, and the body served there
        // contains the expected heading.
        assertEquals(unnamed.AppConfig.getBaseUrl() + "ad/news.html", url);
        assertTrue(com.lanvatra.beikezhuan.ui.fragment.home.HomeJobsTest.body(url).contains("看资讯，领金币"));
        // The back key finishes the page.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // a splash page tells the host it was skipped
        final int[] skipped = {0};
        // The skip listener is a static hook, and resetModule clears it between tests.
        AdCallbackHolder.skipListener = () -> skipped[0]++;
        // The same intent with isSplash true: the back button calls the skip listener once and
        // then finishes.
        TxWebViewActivity splash = Robolectric.buildActivity(TxWebViewActivity.class, page.putExtra("isSplash", true)).setup().get();
        splash.findViewById(R.id.dk_btn_back).performClick();
        assertEquals(1, skipped[0]);
        assertTrue(splash.isFinishing());
    }

    // ---- 7. MyAppService and BootReceiver

    @Test
    public void appServiceTimesTrialThenRewardsAndBroadcasts() throws Exception {
        final List<String> ends = new ArrayList<String>();
        // Catches the end broadcast the service sends when a trial completes.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ends.add(intent.getAction());
            }
        }, new IntentFilter("com.tencent.tmsecure.ad.ui.TxPlayGameActivity.EndReceiver"));
        final int[] rewarded = {0};
        // The task listener receives the trial time, 1 here.
        TaskManager.getInstance().addListener(time -> rewarded[0] = time);

        // activityTime 1 in the bind intent and the 1 passed to startTiming make a one-second
        // trial.
        Intent bind = new Intent(app, MyAppService.class).putExtra("activityTime", 1);
        MyAppService service = Robolectric.buildService(MyAppService.class, bind).create().bind().get();
        service.startTiming(1, MATCH, null);
        // A hidden UI starts the count and toasts the requirement. One second later the listener
        // gets 1, the end broadcast goes out once, and a success toast shows.
        service.onTrimMemory(MyAppService.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("注册试玩1秒才能获得奖励哦!", toast());
        waitUntil(() -> rewarded[0] == 1 && ends.size() == 1);
        assertEquals("试玩成功，请返回APP领取奖励", toast());
    }

    @Test
    public void bootReceiverRecordsTheFirstInstall() throws Exception {
        final List<String> installs = new ArrayList<String>();
        InstallReceiverManager.getInstance().registerListener(installs::add);
        // The filter needs the package data scheme, or intents carrying package: data would not
        // match it.
        app.registerReceiver(new BootReceiver(), new IntentFilter(Intent.ACTION_PACKAGE_ADDED) {{ addDataScheme("package"); }});
        install(FARM);
        install(TOWER);
        // Two installs but one record: only FARM's, the first after registration.
        assertEquals(List.of("package:" + FARM), installs);
    }

    // ---- 8. TxWebViewActivity settings, TxRewardActivity claim/close and video, tracked installs

    @Test
    public void webView_mixedContentNeverAllowed() {
        // Built with only a Url extra; the web view's settings must never allow mixed content.
        Intent page = new Intent(app, TxWebViewActivity.class).putExtra("Url", unnamed.AppConfig.getBaseUrl() + "ad/news.html");
        TxWebViewActivity web = Robolectric.buildActivity(TxWebViewActivity.class, page).setup().get();
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void appAd_claimWaitsOnceAndCloseReleasesAll() throws Exception {
        TxUiManage.showAppAd(host, 50, recorder);
        org.robolectric.android.controller.ActivityController<TxRewardActivity> controller =
                Robolectric.buildActivity(TxRewardActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        final TxRewardActivity a = controller.get();
        waitUntil(() -> a.adEntity != null);
        calm(a, R.id.item_ad_big_pic_middle_btn);

        // installed without a launcher activity: the claim opens and binds nothing
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        // A package installed without any launcher activity: the claim neither starts an activity
        // nor binds the timing service.
        info.packageName = MATCH;
        shadowOf(app.getPackageManager()).installPackage(info);
        a.findViewById(R.id.lingqu_btn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // with its launcher: two claim taps wait for one trial; closing before the service connects and
        // while the countdown runs releases the listener, the binding and the timer
        install(MATCH);
        // Two claim taps register a single TaskManager listener, so only one trial is awaited.
        a.findViewById(R.id.lingqu_btn).performClick();
        a.findViewById(R.id.lingqu_btn).performClick();
        assertEquals(1, TaskManager.getInstance().listeners.size());
        // Destroyed while the bind is pending and the countdown runs. This removes the listener
        // and unbinds the very connection the activity holds.
        controller.pause().stop().destroy();
        assertTrue(TaskManager.getInstance().listeners.isEmpty());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(a.serviceConnection));
        // The 10 s countdown passes after destroy and nothing reaches the host, so the timer
        // stopped too.
        idle(11000);
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void videoAd_preparesWithoutHoldingTheScreen() throws Exception {
        TxUiManage.showVideoAd(host, 5, 0, 30, 20, recorder);
        final TxRewardActivity a = open(TxRewardActivity.class);
        waitUntil(() -> a.adEntity != null);
        calm(a, R.id.item_ad_big_pic_middle_btn);
        // the video buffers for 2 s; meanwhile the user leaves and returns, so the surface comes twice
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Uri.parse(a.adEntity.mVideoUrl)),
                new ShadowMediaPlayer.MediaInfo(30000, 2000));
        // The media info just registered has a 2000 ms preparation delay. Two rounds of
        // surfaceCreated must return without moving the clock, so preparing never blocks the main
        // thread.
        SurfaceView surface = (SurfaceView) ((ViewGroup) a.findViewById(R.id.fl_web_view_layout)).getChildAt(0);
        long before = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        assertEquals(before, android.os.SystemClock.uptimeMillis());
        // 2.5 s covers the 2 s preparation; the player then plays and the screen stays open.
        idle(2500);
        assertTrue(a.mediaPlayer.isPlaying());
        assertFalse(a.isFinishing());
    }

    @Test
    public void trackedInstallsOpenInNewTaskAndWithoutLauncherStillSubmit() throws Exception {
        // Two listen tasks share the app ad's coin task: one for MATCH and one for a bare entity
        // naming FARM.
        AdResult ad = TxUiManage.getAd(app, TxUiManage.AdKind.TYPE_APP);
        TxUiManage.listenerDownAndInstall(app);
        StyleAdEntity farm = new StyleAdEntity();
        farm.mPkgName = FARM;
        for (StyleAdEntity entity : List.of(ad.getAd(), farm)) {
            ListenTask task = new ListenTask();
            task.setAdEntity(entity);
            task.setCoinTask(ad.getTask());
            TxUiManage.addToListenList(task);
        }
        // the app with a launcher is opened from the application context in a task of its own
        install(MATCH);
        // MATCH is launched from the application context, and a launch from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MATCH, opened.getComponent().getPackageName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the app without one is not opened, and its task is still submitted
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        // FARM is installed without a launcher activity: nothing is started, yet its package still
        // lands in mapSubmittedPkg.
        info.packageName = FARM;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + FARM)));
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(TxUiManage.mapSubmittedPkg.containsKey(FARM));
    }

    // ---- 9. listeners, receivers and timing released

    @Test
    public void playGame_rowsAndRestartsKeepOneInstallListenerAndReceiverTillClosed() throws Exception {
        TxUiManage.showPlayGame(host, "100", "金币", 1, recorder, 0);
        ActivityController<TxPlayGameActivity> c = Robolectric.buildActivity(TxPlayGameActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        final ListView list = c.get().findViewById(R.id.tx_play_lv);
        waitUntil(() -> list.getChildCount() == 3);
        // scrolling binds the rows again; the user leaves the screen and comes back twice
        for (int i = 0; i < 3; i++) {
            // Row 0 is rebound three times with its own view as convertView; this must not add
            // install listeners.
            list.getAdapter().getView(0, list.getChildAt(0), list);
        }
        // Two leave-and-return cycles follow, which must not register the BootReceiver again.
        c.pause().stop().restart().start().resume().pause().stop().restart().start().resume();
        int receivers = 0;
        // Counts BootReceiver registrations for package-added; exactly one must remain.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            receivers += w.broadcastReceiver instanceof BootReceiver && w.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) ? 1 : 0;
        }
        assertEquals(1, receivers);
        install(MATCH);
        // One install yields one installed event, not one per bind or restart.
        assertEquals(1, Collections.frequency(recorder.events, "installed"));

        // closed: the rows' install listeners go with it
        c.pause().stop().destroy();
        // Destroying the list screen empties InstallReceiverManager's listeners.
        assertTrue(InstallReceiverManager.getInstance().listeners.isEmpty());
    }

    @Test
    public void trialOfAnAppWithoutLauncherEntryToastsInsteadOfCrashing() throws Exception {
        // the game list's claim
        PackageInfo game = new PackageInfo();
        // MATCH is installed as a bare package, and a remove key is saved for package:MATCH before
        // the list opens. The row then shows the claim label.
        game.packageName = MATCH;
        shadowOf(app.getPackageManager()).installPackage(game);
        PrefsStore.from(app).putString("package:" + MATCH + "remove", "package:" + MATCH);
        TxUiManage.showPlayGame(host, "100", "金币", 1, recorder, 0);
        final TxPlayGameActivity a = open(TxPlayGameActivity.class);
        final ListView list = a.findViewById(R.id.tx_play_lv);
        waitUntil(() -> list.getChildCount() == 3);
        Button claim = list.getChildAt(0).findViewById(R.id.btn);
        assertEquals("领取", claim.getText().toString());
        // Claiming a package without a launch intent toasts that the app is missing and starts
        // nothing.
        claim.performClick();
        assertEquals("检查到您手机没有安装该应用，请安装后再试玩", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the red envelope's trial
        TxUiManage.showAppRedEnvelopePopAd(host, 20, 1, recorder, 0);
        // Here the added broadcast for a bare package moves the red envelope's button to the trial
        // label, and the trial tap gets the same toast without starting anything.
        final TxRedActivity r = open(TxRedActivity.class);
        calm(r, R.id.btn_red_install);
        waitUntil(() -> r.adEntity != null);
        PackageInfo app2 = new PackageInfo();
        app2.packageName = r.adEntity.mPkgName;
        shadowOf(app.getPackageManager()).installPackage(app2);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app2.packageName)));
        idle(100);
        Button play = r.findViewById(R.id.btn_red_download);
        assertEquals("开始试玩", play.getText().toString());
        play.performClick();
        assertEquals("检查到您手机没有安装该应用，请安装后再试玩", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void appService_startedTwiceTellsOnceAndEndsCleanlyWithATickQueued() throws Exception {
        Intent bind = new Intent(app, MyAppService.class).putExtra("activityTime", 1);
        ServiceController<MyAppService> c = Robolectric.buildService(MyAppService.class, bind).create().bind();
        final MyAppService service = c.get();
        // Timing is started twice for the same package.
        service.startTiming(1, MATCH, null);
        service.startTiming(1, MATCH, null);
        // back in this app: one pause toast
        int toasts = ShadowToast.shownToastCount();
        // Resuming any activity of this app counts as coming back to it, and the doubled start
        // must still show only one toast.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // one second counted, then the service ends while the next tick waits on the main thread
        service.onTrimMemory(MyAppService.TRIM_MEMORY_UI_HIDDEN);
        // elapsedTime reaches 1 after one second of hidden UI. The real 1.2 s sleep then lets the
        // next tick be queued before destroy, and idling afterwards runs that tick on a destroyed
        // service.
        waitUntil(() -> service.elapsedTime == 1);
        Thread.sleep(1200);
        c.destroy();
        idle(100);
        // destroyed: it no longer watches this app's screens
        toasts = ShadowToast.shownToastCount();
        // After destroy, a new screen of this app shows no toast, so the service no longer watches
        // activities.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
