/*
 * Callbacks for one APK download, from start through progress to either a finished file or an
 * error.
 */
package unnamed;

import java.io.File;

/**
 * Steps of the download of a new version.
 */
public interface OnUpdateStateListener {

    void onDownloadStart();

    void onDownloadProgress(long current, long total);

    void onDownloadComplete(File apk);

    void onDownloadError(Throwable error);
}
