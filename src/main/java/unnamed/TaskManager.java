/*
 * A process-wide singleton that collects TaskListeners and, when grantReward is called from any
 * thread, hands the trial length to each of them once on the main looper. Registering, removing
 * and the snapshot taken by grantReward all use the object's lock.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The end of a timed app trial: MyAppService grants the reward, the waiting screen is told on the
 * main thread. Each listener waits for one trial.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    public final List<TaskListener> listeners = new ArrayList<TaskListener>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public interface TaskListener {
        void onFinished(int time);
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * A listener added twice is held twice and is then called twice.
     */
    public synchronized void addListener(TaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /** The trial of time seconds is done. */
    public void grantReward(final int time) {
        final List<TaskListener> waiting;
        synchronized (this) {
            waiting = new ArrayList<TaskListener>(listeners);
            // Clearing under the lock means each listener hears one trial only. A listener added
            // after this point waits for the next grantReward, and removing a listener now no
            // longer stops its call.
            listeners.clear();
        }
        // Callbacks run on the main thread over a private copy and outside the lock, so a listener
        // may add or remove listeners without blocking or disturbing the loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener listener : waiting) {
                    listener.onFinished(time);
                }
            }
        });
    }
}
