/*
 * Single-thread HTTP download queue keyed by url. Each Task holds a target directory and file, a
 * callback, and a state that moves IDLE → QUEUED → RUNNING → DONE, or back to IDLE on failure.
 * download() only fills in a task, and enqueue() schedules fetches on the one worker thread. Every
 * outcome reaches the main thread through post(). The task map and the states are guarded by this
 * object's lock; the network and file work runs outside it.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A download queue (one at a time, over HTTP). download() only sets where a url goes and who hears
 * of it; enqueue() fetches. A url already queued, running or done is not fetched again.
 */
public class Downloader {
    /**
     * The states a task moves through; only QUEUED and RUNNING count as downloading.
     */
    public static final int IDLE = 0, QUEUED = 1, RUNNING = 2, DONE = 3;

    private static final Downloader INSTANCE = new Downloader();

    /**
     * One per url, created lazily by taskOf and kept in tasks for the life of the process.
     */
    public static class Task {
        public String url;
        public String dir;
        public String file;
        public DownloadCallback callback;
        public int state = IDLE;
    }

    /**
     * A plain HashMap, so it is only read or written inside synchronized methods or blocks.
     */
    public final HashMap<String, Task> tasks = new HashMap<String, Task>();
    /**
     * With one worker thread, queued urls are fetched one after another in the order they were
     * enqueued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /** Sets the target file and the callback of url (the latest caller hears of it). */
    public synchronized void download(String url, String dir, String file, DownloadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A change made while the task is running doesn't move that download, whose target was
        // fixed when it started. Later posts, though, go to the new callback.
        Task task = taskOf(url);
        task.dir = dir;
        task.file = file;
        task.callback = callback;
    }

    public synchronized boolean isDownloading(String url) {
        Task task = tasks.get(url);
        return task != null && (task.state == QUEUED || task.state == RUNNING);
    }

    public synchronized void enqueue(String[] urls) {
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            final Task task = taskOf(url);
            // Queued or running urls are skipped, so calling enqueue twice never fetches the same
            // url twice.
            if (task.state == QUEUED || task.state == RUNNING) {
                continue;
            }
            final File target = new File(task.dir, task.file);
            // A finished download whose file still exists is reported as finished at once, without
            // fetching. If the file is gone, the url is fetched again.
            if (task.state == DONE && target.isFile()) {
                post(task, target.getPath(), -1);
                continue;
            }
            // Set before handing the task to the executor, so an enqueue call in between sees it
            // as queued.
            task.state = QUEUED;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetch(task);
                }
            });
        }
    }

    private Task taskOf(String url) {
        Task task = tasks.get(url);
        if (task == null) {
            task = new Task();
            task.url = url;
            // Default target is the Download folder of shared storage, with a file name taken from
            // the url plus ".apk".
            task.dir = Environment.getExternalStorageDirectory() + "/Download/";
            task.file = SdkUtil.getFileNameFromUrl(url) + ".apk";
            tasks.put(url, task);
        }
        return task;
    }

    private void fetch(Task task) {
        File target;
        // dir and file are read under the lock so a concurrent download() call can't change them
        // halfway through.
        synchronized (this) {
            task.state = RUNNING;
            target = new File(task.dir, task.file);
        }
        // Data goes to a ".part" file that is renamed only after the whole body has arrived, so
        // the target path never holds a partial file.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200, for example a 404, counts as a failure and goes to the
            // catch below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, and then no progress is
            // ever posted.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // Progress is posted only when the whole percent changes, so there are at
                        // most about 101 posts however large the file. 5000000 of 10000000 bytes
                        // gives 50, posted as 0.5.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(task, null, percent / 100f);
                        }
                    }
                }
            } finally {
                // The streams are closed even when a read or write throws, before the exception
                // reaches the catch.
                out.close();
                in.close();
            }
            // A failed rename is treated like any other IO failure.
            if (!part.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
            synchronized (this) {
                task.state = DONE;
            }
            post(task, target.getPath(), -1);
        } catch (IOException e) {
            SdkUtil.log("download failed " + task.url + ": " + e);
            // A failure deletes the partial file and sets the task back to IDLE, so a later
            // enqueue fetches it again. The callback hears onCancel.
            part.delete();
            synchronized (this) {
                task.state = IDLE;
            }
            post(task, null, -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** path set: finished; progress >= 0: progress; neither: cancelled (failed). */
    private void post(final Task task, final String path, final float progress) {
        // Runs on the main thread and reads the callback only when it runs, so it reaches
        // whichever callback download() set last. With no callback the event is dropped. A path
        // wins over progress, and a progress of -1 with no path means failure.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadCallback callback = task.callback;
                if (callback == null) {
                    return;
                }
                if (path != null) {
                    callback.onFinish(path);
                } else if (progress >= 0) {
                    callback.onProgress(progress);
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
