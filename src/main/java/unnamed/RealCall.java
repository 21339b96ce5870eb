/*
 * Pairs a Dispatcher with a host and a websocket flag. AsyncCall wraps a Runnable so that running
 * it always reports back to the same dispatcher.
 */
package unnamed;

/**
 * One call to a host as the Dispatcher sees it (OkHttp keeps its own RealCall package-private).
 * Its async form runs the call's work on the dispatcher's executor and then frees the slot.
 */
public class RealCall {
    public final Dispatcher dispatcher;
    public final String host;
    public boolean forWebSocket;

    public RealCall(Dispatcher dispatcher, String host, boolean forWebSocket) {
        this.dispatcher = dispatcher;
        this.host = host;
        this.forWebSocket = forWebSocket;
    }

    /**
     * This is an inner class, so each AsyncCall belongs to one RealCall; get() and host() let the
     * dispatcher reach the owning call and its host.
     */
    public class AsyncCall implements Runnable {
        public final Runnable work;

        public AsyncCall(Runnable work) {
            this.work = work;
        }

        public RealCall get() {
            return RealCall.this;
        }

        public String host() {
            return host;
        }

        @Override
        public void run() {
            try {
                work.run();
            } finally {
                // The slot is freed even when the work fails, so waiting calls get promoted.
                dispatcher.finishAsync(this);
            }
        }
    }
}
