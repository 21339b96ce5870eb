/*
 * One object serves both the update-check callbacks and the download callbacks. It logs check
 * results, shows a toast for events the user must hear of, and tracks the download percent in
 * progress.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * The app's listener of update checks and downloads: once a new version is found the periodic
 * check stops (StopUpdateTaskEvent); the user hears of accepted, put-off and failed updates.
 */
public class AppUpdateListener implements OnUpdateListener, OnUpdateStateListener {

    public final Context context;
    /** Percent of the running download. */
    public int progress;

    public AppUpdateListener(Context context) {
        // Keeps the application context, so toasts still work after the screen that created the
        // listener is gone.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onStart() {
        Logger.d("检查更新");
    }

    @Override
    public void onSuccess(UpdateInfo updateInfo) {
        Logger.d("发现新版本 " + updateInfo.getVersionName());
        EventBus.getDefault().post(new StopUpdateTaskEvent());
    }

    @Override
    public void onComplete() {
        Logger.d("已是最新版本");
    }

    @Override
    public void onCancel() {
        Toast.makeText(context, "已取消更新", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(UpdateInfo result) {
        Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable error) {
        Logger.e(error, "检查更新失败");
    }

    @Override
    public void onDownloadStart() {
        progress = 0;
    }

    @Override
    public void onDownloadProgress(long current, long total) {
        // An unknown length (-1) leaves progress unchanged; e.g. 4,500,000 of 9,000,000 bytes
        // gives 50, with the sum done in long so large files don't overflow.
        if (total > 0) {
            progress = (int) (current * 100 / total);
        }
    }

    @Override
    public void onDownloadComplete(File apk) {
        progress = 100;
        Logger.d("新版本已下载: " + apk.getAbsolutePath());
    }

    @Override
    public void onDownloadError(Throwable error) {
        Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
    }
}
