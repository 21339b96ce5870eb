/*
 * Wraps Dialog.show and dismiss with checks on the owning activity, which is found through the
 * dialog's context.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows and dismisses dialogs only while their activity is alive (no window leak or crash).
 */
public class ProgressDialogUtils {

    public static void show(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = ActivityUtils.findActivity(dialog.getContext());
        if (ActivityUtils.isAlive(activity)) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity activity = ActivityUtils.findActivity(dialog.getContext());
        // Unlike show, dismissal also goes ahead when no activity is found, and it is skipped only
        // when the activity is destroyed.
        if (activity == null || !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
