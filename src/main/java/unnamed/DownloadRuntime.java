/*
 * Shared logger for the download code. Errors go to Log.e under a tag prefixed with the module's
 * tag, and debug mode follows whether that tag is loggable at DEBUG.
 */
package unnamed;

import android.util.Log;

/**
 * Logging of the download code. Debug output is on when the "Download" log tag is enabled
 * (adb shell setprop log.tag.Download DEBUG).
 */
public class DownloadRuntime {
    private static final String TAG = "Download";
    private static final DownloadRuntime INSTANCE = new DownloadRuntime();

    public static DownloadRuntime getInstance() {
        return INSTANCE;
    }

    public void logError(String tag, String msg) {
        // A tag of "Net" logs as "Download-Net".
        Log.e(TAG + "-" + tag, msg);
    }

    public boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
