/*
 * Renders a view into an ARGB_8888 bitmap and saves bitmaps as JPEG files under a "poster" folder
 * of the app's files, returning the saved path. The two methods are independent; a caller captures
 * first and then saves.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvatra.beikezhuan.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of views (the invite poster) and their files.
 */
public class ViewCapture {

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        // Bitmap.createBitmap rejects a zero size, so a view that is not laid out yet gives a 1×1
        // bitmap instead of an exception.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the app's external files (internal files when there is no
     * external storage); the file's path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        // The external directory can be null when external storage is unavailable; the internal
        // files folder is used then.
        File dir = MyApplication.getContext().getExternalFilesDir("poster");
        if (dir == null) {
            dir = new File(MyApplication.getContext().getFilesDir(), "poster");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The current time in milliseconds makes each name unique as long as saves fall in
        // different milliseconds.
        File file = new File(dir, "poster_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality is 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
