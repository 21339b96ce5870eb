/*
 * Shows a non-cancelable horizontal progress dialog for an APK download and returns a listener
 * that moves its bar and closes it when the download ends. On failure the dialog closes and a
 * retry prompt opens on whichever activity ActivityTracker reports as current. Accepting the
 * prompt calls download() again. Declining either closes the prompt or, for a forced update, ends
 * the app.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.doujia.myzq.R;

import java.io.File;

public class DialogApkDownloadTask extends ApkDownloadTask {

    @Override
    public ApkDownloadListener createListener(final UpdateInfo message, final Activity activity) {
        // The dialog is shown here, when the listener is created, so it is already on screen
        // before onStart fires.
        final ProgressDialog dialog = new ProgressDialog(activity,R.style.BDAlertDialog);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ProgressDialogUtils.show(dialog);
        return new ApkDownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long current, long total) {
                // Turns bytes into a share of the max of 100, e.g. 512 of 2048 gives 0.25 × 100 =
                // 25, and the cast drops any fraction.
                dialog.setProgress((int) (current * 1.0f / total * 100));
            }

            @Override
            public void onFinish(File apkPath) {
                ProgressDialogUtils.dismiss(dialog);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtils.dismiss(dialog);
                showRetryDialog();
            }
        };
    }
    public final void showRetryDialog(){
        new AlertDialog.Builder(ActivityTracker.getInstance().getCurrentActivity(),R.style.BDAlertDialog)
                .setCancelable(!updateInfo.isForceUpdate())
                .setTitle("下载apk失败")
                .setMessage("是否重新下载？")
                .setNeutralButton(updateInfo.isForceUpdate()?"退出":"取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For a forced update, declining means leaving the app rather than keeping
                        // the current version.
                        if (updateInfo.isForceUpdate()){
                            AppExitHelper.getInstance().finishAllActivities();
                            System.exit(0);
                            Process.killProcess(Process.myPid());
                        }else {
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .show();
    }
}
