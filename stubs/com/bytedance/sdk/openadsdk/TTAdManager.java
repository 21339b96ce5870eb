package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for Pangle's TTAdManager.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Asks for the phone-state permission the ad SDK wants for its download ads, when an activity
     * is given and it is not yet granted.
     */
    public void requestPermissionIfNecessary(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0x7ad);
        }
    }
}
