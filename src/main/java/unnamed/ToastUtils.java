/*
 * Shows messages through one shared Toast that is reused, so a new message replaces the text of
 * the toast on screen instead of stacking. displayToast needs the main thread. showShortToast,
 * showLongToast and showToastResource go through showToastOnMainThread, which posts to a
 * main-looper handler when called from another thread. cancelToast drops the instance so the next
 * message builds a fresh one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvatra.beikezhuan.MyApplication;

public class ToastUtils {

    /**
     * Created lazily on first display and reset to null by cancelToast.
     */
    public volatile static Toast toast;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示 Toast
     *
     * @param message  显示的信息
     * @param duration 显示的时长
     */
    public static void showToast(String message, int duration) {
        // Unlike the short and long helpers, this does not switch threads, so callers off the main
        // thread should use showToastOnMainThread.
        displayToast(message, duration);
    }

    /**
     * 显示长时长 Toast
     *
     * @param message 显示的信息
     */
    public static void showLongToast(String message) {
        showToastOnMainThread(message, Toast.LENGTH_LONG);
    }

    /**
     * 显示 Toast
     *
     * @param message  显示的信息
     * @param duration 显示的时长
     */
    public static void displayToast(String message, int duration) {
        if (toast == null) {
            // The empty text and short duration are placeholders that are overwritten below, so
            // one instance serves every message and duration.
            toast = Toast.makeText(MyApplication.getContext(), "", Toast.LENGTH_SHORT);
        }
        // 设置显示的时长
        toast.setDuration(duration);
        // 设置显示的信息
        toast.setText(message);
        // 显示Toast信息
        toast.show();
    }

    /**
     * 显示短时长 Toast
     *
     * @param message 显示的信息
     */
    public static void showShortToast(String message) {
        showToastOnMainThread(message, Toast.LENGTH_SHORT);
    }

    /**
     * 在主线程中执行 Toast
     *
     * @param duration duration
     */
    public static void showToastOnMainThread(final String message, final int duration) {
        // From a background thread the call is posted and runs later, so it returns before the
        // toast appears. On the main thread it shows at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(message, duration);
                }
            });
        } else {
            displayToast(message, duration);
        }
    }

    /**
     * 显示短时长 Toast
     *
     * @param stringId 显示的信息的资源ID
     */
    public static void showToastResource(final int stringId) {
        showShortToast(MyApplication.getContext().getString(stringId));
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
        // Nulling the field after cancel makes the next display create a new Toast rather than
        // reuse the cancelled one.
        toast = null;
    }

}
