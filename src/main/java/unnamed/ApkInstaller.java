/*
 * Gathers the apk helpers used around downloads. resolveApkPath turns a stored name into a full
 * path, scanApk lets the media scanner index the file, and installApk turns a path or file uri
 * into one the installer may read before starting it. Failures are only logged, never thrown.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Where downloaded apks lie, and handing one to the system installer.
 */
public class ApkInstaller {

    /** Opens the system installer for the apk at uri (a path or a file: uri). */
    public static void installApk(Context context, Uri uri) {
        Uri target = uri;
        // A bare path has no scheme; content and other uris skip this block and reach the
        // installer unchanged.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            // When the path is missing or is a directory, the failure is logged and nothing is
            // started.
            if (!file.isFile()) {
                SdkUtil.log("installApk: no file " + file);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                target = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            } else {
                target = Uri.fromFile(file);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(target, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a context that is not an activity; the read grant matters
        // for content uris.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SdkUtil.log("installApk: no installer " + e);
        }
    }

    /** Lets the media scanner index the downloaded apk so it shows in the file apps. */
    public static void scanApk(Uri uri, Context context) {
        String path = uri.getPath();
        // A uri with no path is skipped rather than passed to the scanner.
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }

    /** Full path of a downloaded apk: a bare file name lies in the public Download folder. */
    public static String resolveApkPath(String name) {
        // null or empty yields an empty string, not null.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.startsWith("file:")) {
            return Uri.parse(name).getPath();
        }
        if (name.startsWith("/")) {
            return name;
        }
        // A bare name such as "b.apk" becomes the public Download folder path plus "/b.apk".
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).getPath();
    }
}
