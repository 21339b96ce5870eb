/*
 * ApkDownloadTask calls these on the main thread: start, then progress, then finish or error.
 */
package unnamed;

import java.io.File;

/**
 * What a download UI hears of one download.
 */
public interface ApkDownloadListener {

    void onStart();

    void onProgress(long current, long total);

    void onFinish(File apkPath);

    void onError(Throwable e);
}
