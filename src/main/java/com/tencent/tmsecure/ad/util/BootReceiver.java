/*
 * Reacts to package-added broadcasts by recording the intent's data string with the install
 * manager and then unregistering itself; an exception from either step is swallowed.
 */
package com.tencent.tmsecure.ad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.InstallReceiverManager;

public class BootReceiver extends BroadcastReceiver {
    public String installedPackage;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() is called with no null check, so the intent must carry an action.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            try {
                // For this action the data string is the package URI as text, with its package:
                // scheme prefix, not a bare package name.
                installedPackage = intent.getDataString();
                //记录安装状态
                InstallReceiverManager.getInstance().recordInstalled(installedPackage);
                //取消监听
                context.unregisterReceiver(this);
            } catch (Exception e) {
            }
        }
    }

}
