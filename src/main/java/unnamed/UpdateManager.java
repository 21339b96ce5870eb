/*
 * Holds the shared update configuration and runs the check. check reads the update url on a new
 * thread, and the parser turns the body into an UpdateInfo. A main-thread post then compares its
 * version code with the installed one and reports through a SafeDispatcher set up with this
 * object. As UpdateHost it also serves the prompt UIs and listeners, and startDownload passes a
 * version to the progress task. The checking flag keeps one check running at a time.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Update check of the app: reads the version url, parses it with the parser and, when the version
 * is newer than the installed one, offers it (UpdateDialogUi) and downloads it (progress UI).
 */
public class UpdateManager implements UpdateHost {

    public static UpdateManager instance;

    public String updateUrl;
    public OnUpdateListener updateListener;
    public OnUpdateStateListener updateStateListener;
    public UpdateHandler updateDialogUi = new UpdateDialogUi();
    public ApkDownloadTask progressUi = new DialogApkDownloadTask();
    public DownloadFailUi failUi = new DownloadFailUi();
    public ForceUpdateUi forceUpdateUi = new ForceUpdateUi();
    public NormalUpdateUi normalUpdateUi = new NormalUpdateUi();
    public UpdateParser parser;
    /** A silent version is downloaded without a prompt. */
    public UpdateInterceptor interceptor = new UpdateInterceptor() {
        @Override
        public boolean shouldIntercept(UpdateInfo updateInfo) {
            return !updateInfo.isSilent();
        }
    };
    /**
     * Results from the worker thread are posted through this handler, so listeners and the
     * checking flag are only touched on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a check until its result or error has been posted back to the main
     * thread.
     */
    public boolean checking;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setUpdateStateListener(OnUpdateStateListener updateStateListener) {
        this.updateStateListener = updateStateListener;
    }

    public void setUpdateDialogUi(UpdateDialogUi updateDialogUi) {
        this.updateDialogUi = updateDialogUi;
    }

    public void setProgressUi(DownloadProgressUi progressUi) {
        this.progressUi = progressUi;
    }

    public void setFailUi(DownloadFailUi failUi) {
        this.failUi = failUi;
    }

    public void setForceUpdateUi(ForceUpdateUi forceUpdateUi) {
        this.forceUpdateUi = forceUpdateUi;
    }

    public void setNormalUpdateUi(NormalUpdateUi normalUpdateUi) {
        this.normalUpdateUi = normalUpdateUi;
    }

    public void setParser(UpdateParser parser) {
        this.parser = parser;
    }

    /**
     * Checks the version url on a background thread; the outcome reaches the listener on the main
     * thread (one check at a time).
     */
    public void check() {
        // Without an url or a parser there is nothing to check. A check already running makes any
        // further call return at once, without queuing it.
        if (checking || TextUtils.isEmpty(updateUrl) || parser == null) {
            return;
        }
        checking = true;
        // A new dispatcher is made for each check and set up with this host before onStart.
        final SafeDispatcher dispatcher = new SafeDispatcher();
        dispatcher.setup(this);
        dispatcher.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network read and the parse both run on the worker thread. Anything
                    // either throws, including a runtime error inside the parser, goes to the
                    // catch below.
                    final UpdateInfo info = parser.parse(read(updateUrl));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before reporting, so a listener may start a new check from
                            // its callback.
                            checking = false;
                            // For example, with installed version code 12, a parsed code of 13
                            // reaches onSuccess, while 12, 11 or a null result end with
                            // onComplete.
                            if (info != null && info.getVersionCode() > NavigationHelper.getVersionCode(MyApplication.getContext())) {
                                dispatcher.onSuccess(info);
                            } else {
                                dispatcher.onComplete();
                            }
                        }
                    });
                } catch (final Throwable e) {
                    // Throwable is caught so that even errors end the check and clear the flag;
                    // otherwise checking would stay true and block every later check.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checking = false;
                            dispatcher.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reads the whole body as UTF-8 text, with 10-second connect and read timeouts and the current
     * API token sent in a "token" header. Any status other than 200 becomes an IOException such as
     * "HTTP 404". The connection is disconnected in the finally block on every path.
     */
    public final String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("token", ApiClient.getToken());
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public OnUpdateListener getListener() {
        return updateListener;
    }

    @Override
    public OnUpdateStateListener getStateListener() {
        return updateStateListener;
    }

    @Override
    public UpdateHandler getHandler() {
        return updateDialogUi;
    }

    @Override
    public UpdateInterceptor getInterceptor() {
        return interceptor;
    }

    @Override
    public ForceUpdateUi getForceUpdateUi() {
        return forceUpdateUi;
    }

    @Override
    public NormalUpdateUi getNormalUpdateUi() {
        return normalUpdateUi;
    }

    @Override
    public DownloadFailUi getFailUi() {
        return failUi;
    }

    @Override
    public void startDownload(UpdateInfo updateInfo) {
        // An empty download url shows a short toast and skips the download task entirely.
        if (TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
            ToastUtils.showShortToast("下载地址为空");
            return;
        }
        progressUi.start(this, updateInfo);
    }
}
