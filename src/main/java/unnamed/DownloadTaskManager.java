/*
 * Keeps the Future of each running download by url in a concurrent map, so any thread can
 * register, unregister or cancel. A second register for the same url replaces the earlier Future.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * The app's registry of running downloads, keyed by url. A downloader registers its task when it
 * starts and unregisters it when done; cancel stops the task (the notification's cancel button).
 */
public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public final Map<String, Future<?>> tasks = new ConcurrentHashMap<>();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void register(String url, Future<?> task) {
        tasks.put(url, task);
    }

    public void unregister(String url) {
        tasks.remove(url);
    }

    /**
     * Interrupts the download of url; false when none is running.
     */
    public boolean cancel(String url) {
        // The entry is removed first, so a second cancel for the same url returns false.
        // cancel(true) interrupts the worker thread. It also returns false when the task had
        // already completed.
        Future<?> task = tasks.remove(url);
        return task != null && task.cancel(true);
    }
}
