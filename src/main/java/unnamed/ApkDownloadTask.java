/*
 * start stores the host and update info, then calls download. download picks the apk file, fires
 * the start callbacks and runs fetch in a FutureTask on a new thread. fetch streams the response
 * into the file, posting progress to the main thread after each chunk and checking for
 * interruption between chunks. Whatever the outcome, the url is unregistered first; success then
 * reports finish and opens the installer, while failure deletes the partial file and reports the
 * error. host must be set before download runs, because download reads its state listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lanvatra.beikezhuan.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

/**
 * Downloads the apk of a new version on a background thread, reports each step on the main thread
 * to the UI listener (createListener) and the host's state listener, then installs it. The running
 * download is registered in DownloadTaskManager under its url, where the notification's cancel stops it.
 */
public abstract class ApkDownloadTask {

    public UpdateHost host;
    public UpdateInfo updateInfo;
    /**
     * Bound to the main looper; every listener call goes through it because fetch runs on a worker
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The UI of one download, shown over the given activity.
     */
    public abstract ApkDownloadListener createListener(UpdateInfo message, Activity activity);

    /**
     * After this, download can be called again on its own to retry with the same host and info.
     */
    public void start(UpdateHost host, UpdateInfo updateInfo) {
        this.host = host;
        this.updateInfo = updateInfo;
        download();
    }

    /**
     * (Re)starts the download of updateInfo.
     */
    public void download() {
        // Without a current activity there is no UI listener; every callback below is
        // null-checked, so the download still runs with only the state listener.
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        final ApkDownloadListener listener = activity != null ? createListener(updateInfo, activity) : null;
        final OnUpdateStateListener state = host.getStateListener();
        final Context context = MyApplication.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to the internal files folder.
        File dir = context.getExternalFilesDir("update");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "update");
        }
        // Named by version code, e.g. version 12 gives update_12.apk, so a retry of the same
        // version overwrites the earlier file.
        final File apk = new File(dir, "update_" + updateInfo.getVersionCode() + ".apk");
        final String url = updateInfo.getDownloadUrl();
        if (listener != null) {
            listener.onStart();
        }
        if (state != null) {
            state.onDownloadStart();
        }
        // Wrapping the Runnable with a null result lets DownloadTaskManager hold a cancellable
        // Future; cancel(true) interrupts this thread, which fetch notices.
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, apk, listener, state);
                    // Unregistered before posting, on both paths, so the manager stops listing a
                    // download that has finished or failed.
                    DownloadTaskManager.getInstance().unregister(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFinish(apk);
                            }
                            if (state != null) {
                                state.onDownloadComplete(apk);
                            }
                            // The installer opens only after both listeners have heard of
                            // completion.
                            install(context, apk);
                        }
                    });
                } catch (final Exception e) {
                    DownloadTaskManager.getInstance().unregister(url);
                    // A cancelled or failed download leaves no partial apk behind that could later
                    // be installed.
                    apk.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                            if (state != null) {
                                state.onDownloadError(e);
                            }
                        }
                    });
                }
            }
        }, null);
        // Registered before the thread starts, so the task cannot finish and unregister itself
        // before it is registered.
        DownloadTaskManager.getInstance().register(url, task);
        new Thread(task).start();
    }

    /**
     * Any status other than 200 throws, e.g. a 404 gives "HTTP 404"; a cancel surfaces as
     * InterruptedIOException; both reach download's catch.
     */
    public final void fetch(String url, File apk, final ApkDownloadListener listener, final OnUpdateStateListener state) throws IOException {
        File dir = apk.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s limits for connecting and for each read, so a stalled server ends in a timeout
        // error instead of holding the thread forever.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and listeners receive
            // that value as total.
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Thread.interrupted also clears the flag; it is checked once per chunk of up to 8
                // KB, so a cancel takes effect within one read.
                if (Thread.interrupted()) {
                    out.close();
                    throw new InterruptedIOException("download cancelled");
                }
                out.write(buffer, 0, n);
                current += n;
                // Copied into a final local because the posted Runnable runs later, after current
                // has moved on.
                final long done = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(done, total);
                        }
                        if (state != null) {
                            state.onDownloadProgress(done, total);
                        }
                    }
                });
            }
            out.close();
            in.close();
        } finally {
            // Runs even when the status check or the copy throws.
            connection.disconnect();
        }
    }

    /**
     * Opens the system installer for the apk (through the app's FileProvider from Android 7).
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed when context is not an activity, as with the application context that
        // download passes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority, package name plus ".fileProvider", must match a FileProvider declared
            // for the app.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            // Through this grant the installer gets read access to the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7 a plain file uri can be handed to the installer.
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast("安装失败");
        }
    }
}
