/*
 * Builds, but does not show, an AlertDialog from the UpdateInfo held by an UpdateHandler, and
 * routes its two buttons to the handler's execute and cancel.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.doujia.myzq.R;

/**
 * Prompt for an optional update: "立即更新" or "以后再说".
 */
public class NormalUpdateUi {

    public Dialog create(Activity activity, final UpdateHandler handler) {
        UpdateInfo message = handler.message;
        // The title joins a fixed prefix with getVersionName; setCancelable(true) lets the back
        // key dismiss the dialog without calling execute or cancel.
        return new AlertDialog.Builder(activity, R.style.BDAlertDialog)
                .setTitle("发现新版本 " + message.getVersionName())
                .setMessage(message.getVersionDesc())
                .setCancelable(true)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.execute();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .create();
    }
}
