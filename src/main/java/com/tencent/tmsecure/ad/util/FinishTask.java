/*
 * Runs on the service timer one second after a pre-Q tick reaches its duration. If the duration is
 * positive, it grants that reward, broadcasts the session end, then cancels and clears the timer.
 */
package com.tencent.tmsecure.ad.util;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.TaskManager;

public class FinishTask extends TimerTask {
    public final TickRunnable runnable;

    public FinishTask(TickRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable.task.duration > 0) {
            TaskManager.getInstance().grantReward(runnable.task.duration);
            MyAppService.notifyEnd(runnable.task.service);
            Timer timer = MyAppService.getTimer(runnable.task.service);
            if(timer != null ){
                timer.cancel();
                // A null timer makes ticks that are still queued return early, and it lets
                // startTiming accept a new session.
                MyAppService.setTimer(runnable.task.service,null);
            }
        }
    }
}
