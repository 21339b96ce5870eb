/*
 * Installs a global RxJava error handler and, from Android 8, creates the app's notification
 * channel.
 */
package unnamed;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lanvatra.beikezhuan.MyApplication;
import com.orhanobut.logger.Logger;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Set-up every process of the app needs, run early in MyApplication.onCreate.
 */
public class AppInitializer {

    public static void init(Application application) {
        // A request failing after its screen disposed it has nobody to report to; log it instead
        // of letting RxJava crash the app.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // UndeliverableException only wraps the real error, so its cause is logged; other
                // throwables are logged as they are.
                Throwable cause = throwable instanceof UndeliverableException ? throwable.getCause() : throwable;
                Logger.e(cause, "undeliverable error");
            }
        });
        // The push notification channel must exist before the first push is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps its current settings, so running
            // this on every start does not reset what the user changed.
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(MyApplication.createNotificationChannel());
            }
        }
    }
}
