/*
 * Callbacks that report one Downloader task on the main thread: its progress as a fraction from 0
 * to 1, its finished file path, or its end without a file.
 */
package unnamed;

/**
 * Progress of one Downloader download, on the main thread.
 */
public interface DownloadCallback {
    void onFinish(String path);

    void onCancel();

    void onPause();

    void onProgress(float progress);
}
