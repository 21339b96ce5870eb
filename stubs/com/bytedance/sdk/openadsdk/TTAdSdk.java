package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for Pangle's TTAdSdk (com.bytedance.sdk.openadsdk, not served): keeps the config it is
 * started with and hands out the one ad manager. No ad is ever served (see TTAdNative).
 */
public class TTAdSdk {
    public static TTAdConfig config;
    public static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
        return adManager;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
