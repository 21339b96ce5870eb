/*
 * Repeats UpdateManager.check on the main thread. checkTask runs a check and then reposts itself,
 * so start begins a loop that lasts until stop removes the pending run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the update check now and then every 30 minutes until stopped.
 */
public class UpdateTaskManager {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms between checks.
     */
    public static final long INTERVAL = 30 * 60 * 1000L;
    public static UpdateTaskManager instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // If the check from the last round is still running, this call returns at once, and
            // the next round is scheduled anyway.
            UpdateManager.getInstance().check();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static synchronized UpdateTaskManager getInstance() {
        if (instance == null) {
            instance = new UpdateTaskManager();
        }
        return instance;
    }

    public void start() {
        // Removing any pending run first keeps a second start from running two loops side by side.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
    }

    public void stop() {
        handler.removeCallbacks(checkTask);
    }
}
