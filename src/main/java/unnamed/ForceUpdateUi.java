/*
 * Builds, without showing, the dialog for a mandatory update; the caller shows it. The dialog
 * can't be cancelled, so there are only two ways out. The update button runs the handler's update.
 * The exit button cancels the handler and then closes every activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.doujia.myzq.R;

/**
 * Prompt for a forced update: it cannot be dismissed; the user updates or leaves the app.
 */
public class ForceUpdateUi {

    public Dialog create(Activity activity, final UpdateHandler handler) {
        // The version name and description come from the handler's update info. The description is
        // followed by a blank line and a fixed note that the update is required.
        UpdateInfo message = handler.message;
        return new AlertDialog.Builder(activity, R.style.BDAlertDialog)
                .setTitle("发现新版本 " + message.getVersionName())
                .setMessage(message.getVersionDesc() + "\n\n此版本为必要更新,更新后才能继续使用")
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.execute();
                    }
                })
                .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        AppExitHelper.getInstance().finishAllActivities();
                    }
                })
                .create();
    }
}
