/*
 * Base for the update prompt. host and message are set from outside, then createDialog builds the
 * dialog, and execute or cancel report the user's choice to the host's listener. execute also
 * hands the version to host.startDownload.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

/**
 * Offers a found version to the user (createDialog) or starts its download (execute).
 */
public abstract class UpdateHandler {

    public UpdateHost host;
    public UpdateInfo message;

    public void setHost(UpdateHost host) {
        this.host = host;
    }

    public void setMessage(UpdateInfo message) {
        this.message = message;
    }

    public abstract Dialog createDialog(Activity activity);

    /**
     * Accepts the update: tells the listener and downloads it.
     */
    public void execute() {
        // The listener is optional. It is told first, and then the download starts whether or not
        // a listener is set.
        if (host.getListener() != null) {
            host.getListener().onResult(message);
        }
        host.startDownload(message);
    }

    /**
     * Puts the update off.
     */
    public void cancel() {
        if (host.getListener() != null) {
            host.getListener().onCancel();
        }
    }
}
