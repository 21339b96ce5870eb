/*
 * Tells whether the app holds usage access and whether the device offers a settings screen to
 * grant it. Both methods only read state and never prompt the user.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access ("查看应用使用情况"), which the trial timer needs to see the app in front.
 */
public class UsageUtil {

    public static boolean hasUsageStatsPermission(Context context) {
        // Before Android 5.0 the usage-stats op is not checked, so access is reported as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // MODE_DEFAULT leaves the decision to the PACKAGE_USAGE_STATS permission. Any other mode
        // counts only when it is MODE_ALLOWED, so ignored or errored modes give false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Whether the system has a settings page where the user can grant usage access. */
    public static boolean isUsageAccessSupported(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // False on devices where no activity handles the usage-access settings action.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
