/*
 * Runs one second of pre-Q trial counting on the main thread. It returns at once if the count is
 * already past the duration or the timer was cleared. On reaching the duration, it schedules
 * FinishTask one second later and pushes the count past the duration. Otherwise it counts only
 * while the target package is in the foreground, using the service's paused flag to skip the first
 * tick after a return.
 */
package com.tencent.tmsecure.ad.util;

import unnamed.ForegroundChecker;
import com.doujia.myzq.R;
import unnamed.SdkUtil;

public class TickRunnable implements Runnable {
    public final TickTask task;

    public TickRunnable(TickTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Also a tick still queued when the session ended (timer cleared) does nothing.
        if(MyAppService.getElapsedTime(task.service) > task.duration || MyAppService.getTimer(task.service) == null)
        {
            return;
        }
        // Example: with duration 30 and elapsed 30, the count becomes 31. Every later tick then
        // exits at the first check, so FinishTask is scheduled only once.
        if (MyAppService.getElapsedTime(task.service) >= task.duration) {
            MyAppService.incrementElapsedTime(task.service);
            MyAppService.getTimer(task.service).schedule(new FinishTask(this), 1000);
            SdkUtil.showToastWithIcon(task.service.getApplicationContext(), R.drawable.djspop_icon_gold, "试玩成功，请返回APP领取奖励");
            return;
        }
        boolean isForeground = ForegroundChecker.isForeground(task.service, task.pkgName);
        if (isForeground) {
            // The first foreground tick after a pause only clears the flag and counts nothing. Its
            // toast is skipped on the very first tick, when nothing has been counted.
            if (MyAppService.isPaused(task.service)) {
                MyAppService.setPaused(task.service, false);
                if (MyAppService.getElapsedTime(task.service) > 0) {
                    SdkUtil.showToastWithIcon(task.service.getApplicationContext(), R.drawable.djspop_icon_gold, "暂停回来，还需再试玩" + (task.duration - MyAppService.getElapsedTime(task.service)) + "秒,才能获取奖励");
                }
            } else {
                if (task.duration - MyAppService.getElapsedTime(task.service) > 0 && (MyAppService.getElapsedTime(task.service) % 10 == 0) && MyAppService.getElapsedTime(task.service) != 0) {
                    SdkUtil.showToastWithIcon(task.service.getApplicationContext(), R.drawable.djspop_icon_gold, "还需再试玩" + (task.duration - MyAppService.getElapsedTime(task.service)) + "秒,才能获取奖励");
                    // Each foreground branch counts exactly one second.
                    MyAppService.incrementElapsedTime(task.service);
                }
                else{
                    MyAppService.incrementElapsedTime(task.service);
                }
            }
        } else {
            // A background tick counts nothing and marks the session paused, so the next
            // foreground tick takes the resume branch.
            if (!MyAppService.isPaused(task.service)) {
                MyAppService.setPaused(task.service, true);
            }
        }
    }
}
