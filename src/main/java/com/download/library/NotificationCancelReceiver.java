package com.download.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.DownloadRuntime;
import unnamed.DownloadTaskManager;

/**
 * Cancels a download when the "com.download.cancelled" broadcast arrives. The download URL comes
 * in the "TAG" extra.
 */
public class NotificationCancelReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.download.cancelled")) {
            try {
                String url = intent.getStringExtra("TAG");
                // A missing or empty URL is only logged. Any failure in cancel is swallowed and
                // printed only in debug mode.
                if (!TextUtils.isEmpty(url)) {
                    DownloadTaskManager.getInstance().cancel(url);
                } else {
                    DownloadRuntime.getInstance().logError(action, " error url empty");
                }
            } catch (Throwable e) {
                if (DownloadRuntime.getInstance().isDebug()) {
                    e.printStackTrace();
                }
            }
        }

    }
}
