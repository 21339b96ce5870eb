/*
 * Keeps a shared backpressure request count in an AtomicLong. addRequested adds demand and returns
 * the value before the add. produced subtracts delivered items and returns what is left. Both
 * retry compare-and-set until no other thread has changed the count in between. Long.MAX_VALUE
 * means unbounded and is never changed, and addCap clamps overflowing sums to it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class BackpressureHelper {

    public static long addRequested(AtomicLong requested, long n) {
        for (; ; ) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCap(r, n);
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    public static long produced(AtomicLong requested, long n) {
        for (; ; ) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            // Producing more than was requested, e.g. 3 with 2 requested, reports the error and
            // clamps the count to 0.
            if (update < 0) {
                UndeliverableErrorHandler.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    public static long addCap(long a, long b) {
        long u = a + b;
        if (u < 0) {
            return Long.MAX_VALUE;
        } else {
            return u;
        }
    }
}
