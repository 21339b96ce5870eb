/*
 * Supplies the listener of an APK download task: a horizontal progress dialog counted in
 * kilobytes. The dialog is shown when the download starts and closed when it finishes or fails. A
 * failure then passes this task to the host's fail dialog, which can start it again.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import com.doujia.myzq.R;

import java.io.File;

/**
 * The app's download UI: a progress dialog in KB; a failure goes to the host's fail UI.
 */
public class DownloadProgressUi extends ApkDownloadTask {

    @Override
    public ApkDownloadListener createListener(final UpdateInfo message, final Activity activity) {
        // One dialog per listener, captured by the callbacks below. It can be cancelled only for
        // an optional update and never by touching outside it.
        final ProgressDialog dialog = new ProgressDialog(activity, R.style.BDAlertDialog);
        dialog.setTitle("正在下载新版本 " + message.getVersionName());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgressNumberFormat("%1d KB/%2d KB");
        dialog.setCancelable(!message.isForceUpdate());
        dialog.setCanceledOnTouchOutside(false);
        return new ApkDownloadListener() {
            @Override
            public void onStart() {
                ProgressDialogUtils.show(dialog);
            }

            @Override
            public void onProgress(long current, long total) {
                // The maximum is set only when the total is known. Bytes become KB by integer
                // division: 1536000 of 3072000 bytes shows as 1500 KB of 3000 KB.
                if (total > 0) {
                    dialog.setMax((int) (total / 1024));
                }
                dialog.setProgress((int) (current / 1024));
            }

            @Override
            public void onFinish(File apkPath) {
                ProgressDialogUtils.dismiss(dialog);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtils.dismiss(dialog);
                // Passing this task lets the fail dialog call download on it again.
                host.getFailUi().show(activity, DownloadProgressUi.this, e);
            }
        };
    }
}
