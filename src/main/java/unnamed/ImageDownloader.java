/*
 * Fetches a picture by URL on a new thread, decodes it, keeps the Bitmap in a cache shared by all
 * instances and posts thumbnail bytes to the caller on the main thread; any failure posts an error
 * code instead. Each download ends in exactly one callback, onLoaded or onFailed. getBitmap reads
 * only the cache, and download never consults it, so a cached URL is fetched again if download is
 * called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads share thumbnails: a memory cache, else a download on a background thread whose result is
 * delivered on the main thread as thumbnail bytes.
 */
public class ImageDownloader {

    /**
     * Codes given to onFailed: ERROR_HTTP for a reply other than 200, ERROR_DECODE for bytes
     * BitmapFactory cannot decode, ERROR_IO for any exception, including a bad URL or a timeout.
     */
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_DECODE = 2;
    public static final int ERROR_IO = 3;

    /**
     * LruCache without a sizeOf override counts entries, so at most 16 bitmaps stay and the least
     * recently used one is dropped first.
     */
    public static final LruCache<String, Bitmap> cache = new LruCache<>(16);

    public final Context context;
    /**
     * Both callbacks are posted through this handler, so they run on the main thread whatever
     * thread called download.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDownloader(Context context) {
        this.context = context;
    }

    /**
     * The cached bitmap of this url, or null when it has not been downloaded yet.
     */
    public Bitmap getBitmap(String url) {
        // A null url returns null here instead of reaching LruCache.get, which rejects null keys.
        return url == null ? null : cache.get(url);
    }

    public void download(final String url, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error;
                try {
                    // Each call opens its own connection with 10-second connect and read timeouts;
                    // a timeout throws and ends as ERROR_IO.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = ERROR_HTTP;
                    } else {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        // The whole body is read into memory, 8 KB at a time, before any decoding.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        byte[] data = out.toByteArray();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // decodeByteArray returns null for data it cannot decode, which falls
                        // through to ERROR_DECODE.
                        if (bitmap != null) {
                            cache.put(url, bitmap);
                            // The thumbnail bytes are made here on the worker thread; only the
                            // finished array crosses to the main thread.
                            final byte[] thumb = BitmapUtils.bitmapToBytes(bitmap, 32L);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoaded(thumb);
                                }
                            });
                            // Returning here keeps a success from also posting the failure
                            // callback below.
                            return;
                        }
                        error = ERROR_DECODE;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = ERROR_IO;
                }
                // error is set on every path that reaches this point and is copied into a final so
                // the posted Runnable can read it.
                final int code = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(code);
                    }
                });
            }
        }).start();
    }

    public interface LoadCallback {
        void onLoaded(byte[] thumbnail);

        void onFailed(int error);
    }
}
