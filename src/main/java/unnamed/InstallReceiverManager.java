/*
 * Relays package installs to registered listeners through one shared instance. recordInstalled
 * drops a repeat of the same name within 5 seconds of the last one it let through, then tells
 * every listener on the calling thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs seen by BootReceiver, handed to the ad screens. The name given is the broadcast's data
 * string ("package:<pkg>"). Several receivers may see one broadcast: an install is told once.
 */
public class InstallReceiverManager {
    private static final InstallReceiverManager INSTANCE = new InstallReceiverManager();

    /**
     * Copy-on-write, so a listener may register while another thread is notifying; the loop walks
     * a snapshot.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    public String lastPkg;
    public long lastTime;

    public interface Listener {
        void onInstalled(String pkg);
    }

    public static InstallReceiverManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void recordInstalled(String pkg) {
        long now = System.currentTimeMillis();
        synchronized (this) {
            // Example: the same name at 1000 ms and at 4000 ms is told once; at 7000 ms it is told
            // again, because lastTime stayed 1000. A null name is never dropped.
            if (pkg != null && pkg.equals(lastPkg) && now - lastTime < 5000) {
                return;
            }
            lastPkg = pkg;
            lastTime = now;
        }
        // Listeners run outside the lock, so a slow listener does not hold up other callers'
        // deduplication check.
        for (Listener listener : listeners) {
            listener.onInstalled(pkg);
        }
    }
}
