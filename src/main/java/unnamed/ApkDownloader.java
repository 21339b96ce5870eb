/*
 * Copies an asset into a folder on disk in one synchronous pass, using an 8 KB buffer.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts an installer shipped in the app's assets into a folder, so it can be installed from there.
 */
public class ApkDownloader {

    /**
     * Copies assets/fileName to dir/fileName (synchronously, so the caller can install right
     * after). Returns false and toasts when the asset is missing or the copy fails.
     */
    public static boolean download(Context context, String fileName, String dir) {
        File folder = new File(dir);
        // If the folder is missing and mkdirs fails, the method stops before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            ToastUtils.showShortToast("无法创建下载目录");
            return false;
        }
        File target = new File(folder, fileName);
        try {
            // A missing asset makes open throw, which the catch below turns into false.
            InputStream in = context.getAssets().open(fileName);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file, so a broken installer is not left behind.
            target.delete();
            ToastUtils.showShortToast("安装包下载失败");
            return false;
        }
    }
}
