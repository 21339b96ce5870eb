/*
 * Forwards each message, on the main looper, to the receiver held in handlerRef, looking the
 * reference up at delivery time.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its receiver weakly, so pending messages don't keep a finished
 * activity alive; messages arriving after it is gone are dropped.
 */
public class WeakHandler extends Handler {

    public interface MessageHandler {
        void handleMessage(Message msg);
    }

    public WeakReference<MessageHandler> handlerRef;

    /**
     * Messages run on the main looper whatever thread builds this. The caller must keep its own
     * strong reference to the receiver, since this handler holds it only weakly.
     */
    public WeakHandler(MessageHandler handler) {
        super(Looper.getMainLooper());
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the receiver has been collected; the message is then dropped silently.
        MessageHandler handler = handlerRef.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
