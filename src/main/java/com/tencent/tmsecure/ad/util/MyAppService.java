/*
 * Bound service that times a user's trial of another app and grants a reward once a target number
 * of seconds is reached. Below Android Q, startTiming schedules a TickTask every second after a
 * 5-second delay. Each tick posts to the main-thread handler, which counts only while the target
 * package is in the foreground. On Q and later, startTiming only registers lifecycle callbacks.
 * Counting starts when onTrimMemory reports this app's UI hidden, and it runs while appHidden is
 * true. elapsedTime, timer, paused and appHidden are shared by both paths and by the tick classes
 * through the static accessors, with the timer field doubling as the "session running" flag.
 */
package com.tencent.tmsecure.ad.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

import com.doujia.myzq.R;
import unnamed.TaskManager;
import unnamed.SdkUtil;

public class MyAppService extends Service {

    public LocalBinder binder = new LocalBinder();
    /**
     * Written from the timer thread and the main thread. While non-null a session is running,
     * startTiming ignores new calls, and queued ticks keep counting.
     */
    public volatile Timer timer;
    public WindowManager mWindowManager;
    public View bubbleview;
    /**
     * Seconds counted so far, by whichever path is active.
     */
    public int elapsedTime = 0;
    /**
     * Used only below Q. It starts true, so the first foreground tick takes the resume branch and
     * counts nothing.
     */
    public boolean paused = true;
    /**
     * Used only on Q and later. Set by onTrimMemory and cleared by showRemainingTip.
     */
    public boolean appHidden = true;
    /**
     * Target passed to startTiming. It feeds the pre-Q remaining-time toast in onActivityStarted.
     */
    public int totalTime;
    public Handler handler;
    public int remainTime;
    /**
     * Target read from the bind intent. Counting on Q and later runs against it.
     */
    public int targetTime;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    // 供计时任务访问的静态方法
    public static int getRemainTime(MyAppService service) {
        return service.remainTime;
    }

    public static int getElapsedTime(MyAppService service) {
        return service.elapsedTime;
    }

    public static boolean isPaused(MyAppService service) {
        return service.paused;
    }

    public static int incrementElapsedTime(MyAppService service) {
        // Post-increment, so the value returned is the count before this call.
        return service.elapsedTime++;
    }

    public static int getTotalTime(MyAppService service) {
        return service.totalTime;
    }

    public static void callShowRemainingTip(MyAppService service) {
        service.showRemainingTip();
    }

    public static Timer getTimer(MyAppService service) {
        return service.timer;
    }

    public static WindowManager getWindowManager(MyAppService service) {
        return service.mWindowManager;
    }

    public static View getBubbleView(MyAppService service) {
        return service.bubbleview;
    }

    public static void notifyEnd(MyAppService service) {
        service.sendEndBroadcast();
    }

    public static boolean isAppHidden(MyAppService service) {
        return service.appHidden;
    }

    public static Handler getHandler(MyAppService service) {
        return service.handler;
    }

    public static int setRemainTime(MyAppService service, int remainTime) {
        service.remainTime = remainTime;
        return remainTime;
    }

    public static boolean setPaused(MyAppService service, boolean paused) {
        service.paused = paused;
        return paused;
    }

    public static Timer setTimer(MyAppService service, Timer timer) {
        service.timer = timer;
        return timer;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Defaults to 30 seconds when the bind intent has no "activityTime" extra.
        targetTime = intent.getIntExtra("activityTime",30);

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, so it is tied to the main looper, and every tick posted through it
        // runs on the main thread.
        handler = new Handler();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        }
    }

    public class LocalBinder extends Binder {
        public MyAppService getService() {
            // Gives in-process clients the service object itself, so they can call startTiming
            // directly.
            return MyAppService.this;
        }
    }

    @Override
    public void onDestroy() {
        // All cleanup sits in one try, so an exception in an earlier step skips the later ones,
        // but super.onDestroy still runs.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (lifecycleCallbacks != null) {
                getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            if (mWindowManager != null) {
                mWindowManager.removeViewImmediate(bubbleview);
            }
        }catch (Exception e){
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * These callbacks watch this app's own activities, not the trial app. Each call replaces the
     * set registered before.
     */
    public final void registerLifecycleCallbacks() {
        // Unregistering the previous set first keeps repeated startTiming calls from stacking
        // duplicate callbacks.
        if (lifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks =
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }
                    @Override
                    public void onActivityStarted(Activity activity) {

                        // Runs when one of this app's own activities starts, meaning the user came
                        // back before finishing. Example: target 30 with 12 counted shows 18
                        // seconds left. Below Q the shown figure is totalTime - elapsedTime
                        // instead.
                        remainTime = targetTime - elapsedTime;
                        if(remainTime <= 0)
                        {
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩暂停，请继续试玩此APP   " + MyAppService.this.remainTime + "秒");
                        } else {
                            SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold, "试玩暂停，请继续试玩此APP  " + (totalTime - elapsedTime) + "秒");
                        }


                        // This clears appHidden, which halts the Q+ counter while this app is
                        // in front.
                        showRemainingTip();
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        Timer t = getTimer(MyAppService.this);
                        if(t != null ){
                            t.cancel();
                            setTimer(MyAppService.this, null);
                        }

                        // When any of this app's activities is destroyed, the session ends.
                        // Zeroing targetTime makes the Q finish task skip the reward, since it
                        // requires targetTime > 0. A cancelled Timer also drops any tasks already
                        // scheduled on it.
                        targetTime = 0;
                        remainTime = 0;
                        if(mWindowManager != null) {
                            mWindowManager.removeViewImmediate(getBubbleView(MyAppService.this));
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }
                });
    }

    /**
     * 启动定时器，并不断更新消耗的时间。
     */
    public final void startCountdown() {
        // Counting here runs only on Q and later. Older versions count through TickTask instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            remainTime = targetTime - elapsedTime;
            // remainTime equal to targetTime means nothing has been counted yet, so the opening
            // toast shows. At zero or below the trial is done and no new timer starts.
            if(remainTime == targetTime)
            {
                SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold,"注册试玩" + targetTime+ "秒才能获得奖励哦!");
            }else if(remainTime <=0 )
            {
                return;

            }
            else
            {
                SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold,"需再试玩" + remainTime+ "秒,才能获取奖励");
            }

            // 启动定时器 (a new one replaces the running one, so seconds are counted once)
            if (timer != null) timer.cancel();
            timer = new Timer();
            // The first run comes after 5 seconds, then one every second. TimerTask runs on the
            // Timer's own thread, so it posts to the handler to read and change fields on the main
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getHandler(MyAppService.this).post(new Runnable() {
                        @Override
                        public void run() {
                            // Once elapsedTime passes targetTime, or the session ended (timer
                            // cleared) while this tick was queued, every later tick does nothing.
                            if(elapsedTime > targetTime || getTimer(MyAppService.this) == null)
                            {
                                return;
                            }

                            // A reminder shows every 10 counted seconds, but not at 0 or at the
                            // target. Example: a target of 30 shows it at 10 and 20, with 20 and
                            // 10 seconds left.
                            if (targetTime - elapsedTime > 0  && (elapsedTime % 10 == 0) && elapsedTime != 0)
                            {
                                SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold,"还需再试玩" + (targetTime - elapsedTime) + "秒,才能获取奖励");
                            }
                            // On reaching the target, the finish task is scheduled once, one
                            // second out. The increment below pushes elapsedTime past targetTime,
                            // so the guard above stops every later tick. Example: target 30, at
                            // elapsed 30 it schedules the finish and moves to 31.
                            if(elapsedTime >= targetTime)

                            {
                                // The guard above has just confirmed the timer is non-null, and
                                // both run on the main thread.
                                getTimer(MyAppService.this).schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        //完成
                                        if (targetTime > 0) {
                                            // 调用奖励接口

                                            TaskManager.getInstance().grantReward(targetTime);

                                            // The end broadcast and the cancel happen after the
                                            // reward. Cancelling a Timer from inside one of its
                                            // own tasks is allowed.
                                            notifyEnd(MyAppService.this);
                                            Timer t = getTimer(MyAppService.this);
                                            if(t != null ){
                                                t.cancel();
                                                setTimer(MyAppService.this, null);
                                            }
                                        }
                                    }
                                },1000);
                                SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold,"试玩成功，请返回APP领取奖励");
                                elapsedTime++;
                                return;
                            }

                            // Counts only while appHidden is true. onTrimMemory sets it when
                            // this app's UI is hidden, and showRemainingTip clears it.
                            if(appHidden) {
                                elapsedTime++;
                            }


                        }
                    });


                }
            }, 5000, 1000);
        }

    }

    public final void  showRemainingTip() {
        // Being in front again halts the Q counter until the next UI-hidden trim.
        appHidden = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if(elapsedTime > targetTime)
            {
                return;
            }
        }
        if(appHidden) {
            remainTime = targetTime - elapsedTime;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold,"需再试玩" + remainTime+ "秒,才能获取奖励");
            }
        }
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of this app's UI has gone to the background. That
        // is taken as the user being in the trial app, so each arrival restarts the countdown.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            appHidden = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startCountdown();
            }
        }
    }

    /**
     * 开始试玩计时流程。参数 activityTime 表示试玩的目标时间，packageName 参数表示试玩游戏 APP 的包名。
     */
    public void startTiming(int activityTime, String packageName, ServiceConnection conn) {


        // A non-null timer means a session is already running, so a second call is ignored. On Q
        // and later this method never sets the timer, so the check does not block there.
        if (timer != null){
            return;
        }
        this.totalTime = activityTime;
        // Both paths rely on these callbacks to notice the user returning and to end the session.
        registerLifecycleCallbacks();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SdkUtil.showToastWithIcon(getApplicationContext(), R.drawable.djspop_icon_gold,"注册试玩" + activityTime+ "秒才能获得奖励哦!");
            // 启动定时器
            timer = new Timer();
            // The package name lets each tick check whether that app is in the foreground. The
            // 5000ms delay gives it time to open before counting starts.
            timer.schedule(new TickTask(this, activityTime, packageName), 5000, 1000);



        }

    }

    public final void sendEndBroadcast()
    {
        Intent intent = new Intent();
        // Sends an implicit broadcast with this fixed action and no extras, to signal that the
        // trial ended.
        intent.setAction("com.tencent.tmsecure.ad.ui.TxPlayGameActivity.EndReceiver");
        sendBroadcast(intent);
    }
}
