/*
 * Finds the foreground activity by walking the list kept by AppExitHelper from newest to oldest
 * and skipping finishing or destroyed entries. Removal also goes through AppExitHelper, so both
 * operations work on that one shared list.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * Tells which activity is in front, from the activities registered in AppExitHelper.
 */
public class ActivityTracker {

    public static ActivityTracker instance;

    /**
     * Lazily creates the single tracker; the method is synchronized so two first callers cannot
     * build two trackers.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public static void remove(Activity activity) {
        AppExitHelper.getInstance().removeActivity(activity);
    }

    /**
     * The most recently opened activity that is still alive, or null.
     */
    public Activity getCurrentActivity() {
        List<Activity> activities = AppExitHelper.getInstance().activities;
        // Scans backwards so the newest live entry wins; e.g. with [A, B] and B finishing, A is
        // returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (ActivityUtils.isAlive(activity)) {
                return activity;
            }
        }
        return null;
    }
}
