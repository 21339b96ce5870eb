/*
 * Shows a retry dialog after an APK download fails. Retrying calls the same task's download again.
 * When the update is forced, the dialog can't be cancelled and the other button closes every
 * activity instead of only the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.doujia.myzq.R;

/**
 * Tells that a download failed and offers a retry; a forced update cannot be skipped.
 */
public class DownloadFailUi {

    public void show(Activity activity, final ApkDownloadTask task, Throwable error) {
        // Read once so that the cancel flag, the negative button's label and its click action
        // always agree.
        final boolean force = task.updateInfo.isForceUpdate();
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BDAlertDialog)
                .setTitle("下载失败")
                .setMessage("新版本下载失败,是否重新下载？")
                .setCancelable(!force)
                .setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts the same task, so its own listener and progress dialog take
                        // over from here.
                        task.download();
                    }
                })
                .setNegativeButton(force ? "退出应用" : "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For an optional update this button does nothing extra; the dialog is
                        // dismissed by the button click itself.
                        if (force) {
                            AppExitHelper.getInstance().finishAllActivities();
                        }
                    }
                })
                .create();
        // Shown through the shared ProgressDialogUtils helper rather than by calling dialog.show()
        // directly.
        ProgressDialogUtils.show(dialog);
    }
}
