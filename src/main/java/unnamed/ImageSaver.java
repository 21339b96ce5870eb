/*
 * Saves a bitmap into the system album and reports the outcome with a toast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageSaver {

    /**
     * Puts the bitmap into the system album and tells the media scanner about it.
     */
    public static void saveToAlbum(Context context, Bitmap bitmap) {
        String uri = null;
        try {
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "qr_" + System.currentTimeMillis(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception from insertImage and a null return both leave uri null, so this one check
        // shows the failure toast and skips the scan broadcast.
        if (uri == null) {
            ToastUtils.showShortToast("保存失败!");
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri)));
        ToastUtils.showShortToast("已保存到相册");
    }
}
