/*
 * Static helpers that tell whether an activity is still usable and find the activity behind a
 * context that may be wrapped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The activity a context belongs to (unwrapping ContextWrappers), or null.
     */
    public static Activity findActivity(Context context) {
        // Follows getBaseContext through each wrapper until an Activity appears; an application or
        // other non-wrapper context ends the loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
