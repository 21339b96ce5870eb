/*
 * Reads the Android release, device brand and model from Build, and the app's own version name
 * from the package manager, each as a plain string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device and app facts sent to the server.
 */
public class DeviceUtils {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionName, "" if the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Looks up the app's own package with no flags. versionName is null when the manifest
            // sets none, so both that case and a missing package give "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
