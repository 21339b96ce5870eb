/*
 * Timer task fired on the Timer's thread every second. It posts a TickRunnable to the service's
 * main-thread handler, so the counting state only changes on that thread.
 */
package com.tencent.tmsecure.ad.util;

import java.util.TimerTask;

public class TickTask extends TimerTask {
    public final MyAppService service;
    public final int duration;
    public final String pkgName;

    public TickTask(MyAppService service, int duration, String pkgName) {
        this.service = service;
        this.duration = duration;
        this.pkgName = pkgName;
    }

    @Override
    public void run() {

        MyAppService.getHandler(service).post(new TickRunnable(this));
    }
}
