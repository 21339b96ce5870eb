/*
 * Judges whether a package is in front from the usage stats of the last minute. It takes the entry
 * used most recently and compares its package name. Usage access has to be granted; without it the
 * system returns an empty list and the answer is false.
 */
package unnamed;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Whether a package is the one in front, from the usage stats of the last minute.
 */
public class ForegroundChecker {

    public static boolean isForeground(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Asks for daily buckets over the last 60 seconds, which returns every bucket overlapping
        // that minute.
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        if (stats == null) {
            return false;
        }
        UsageStats latest = null;
        for (UsageStats s : stats) {
            // The strict greater-than keeps the first of several entries with equal times.
            if (latest == null || s.getLastTimeUsed() > latest.getLastTimeUsed()) {
                latest = s;
            }
        }
        return latest != null && pkgName.equals(latest.getPackageName());
    }
}
