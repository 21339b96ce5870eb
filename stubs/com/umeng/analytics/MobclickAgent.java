package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's MobclickAgent (analytics SDK, not served). Page sessions are only noted
 * here, never reported.
 */
public class MobclickAgent {
    /** The screen whose session is open, or null. */
    public static String currentPage;

    public static void onResume(Context context) {
        currentPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        currentPage = null;
    }
}
