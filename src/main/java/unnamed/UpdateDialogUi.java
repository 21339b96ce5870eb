/*
 * Builds the update prompt for the version held in message, asking the host for the forced-update
 * or the normal UI and passing itself as the handler. setHost and setMessage must have been called
 * first.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * The update prompt: the forced-update dialog for a forced version, else the normal one.
 */
public class UpdateDialogUi extends UpdateHandler {

    @Override
    public Dialog createDialog(Activity activity) {
        if (message.isForceUpdate()) {
            return host.getForceUpdateUi().create(activity, this);
        }
        return host.getNormalUpdateUi().create(activity, this);
    }
}
