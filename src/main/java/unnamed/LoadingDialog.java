/*
 * Keeps the activity the dialog was built for and checks it with ActivityUtils.isAlive before
 * every show.
 */
package unnamed;

import android.app.Activity;

/**
 * The fragments' loading dialog: a spinner with a message, bound to its activity.
 */
public class LoadingDialog extends AlertProgressDialog {

    public Activity activity;

    public LoadingDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        // setOwnerActivity registers the activity with the Dialog base class; the public field is
        // the one show checks.
        setOwnerActivity(activity);
    }

    /**
     * Not shown over a finishing or destroyed activity.
     */
    @Override
    public void show() {
        if (ActivityUtils.isAlive(activity)) {
            super.show();
        }
    }
}
