/*
 * Drives ObservableMap, ObservableRepeat, ObservableTakeLast, SerializedObservable,
 * BackpressureHelper and SchedulerHolder through RxJava test observers and blocking calls. Most
 * checks compare the emitted values with assertResult. The serialization check pushes values from
 * two threads at once and watches for re-entry into the downstream callback. The scheduler check
 * reads the name of the thread that ran the work.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

/** The renamed RxJava copies in unnamed, each doing its operator's job. */
public class RxLibraryCopiesTest {

    @Test
    public void mapTransformsTheValueAndTurnsMapperFailureIntoError() {
        new ObservableMap<Integer, String>(Single.just(7), v -> "#" + v).test().assertResult("#7");
        // A mapper that returns null must end the stream with NullPointerException rather than
        // emit null.
        new ObservableMap<Integer, String>(Single.just(7), v -> null).test().assertError(NullPointerException.class);
    }

    @Test
    public void repeatRunsTheSourceCountTimes() {
        new ObservableRepeat<>(Observable.just(1, 2), 3).test().assertResult(1, 2, 1, 2, 1, 2);
    }

    @Test
    public void takeLastEmitsOnlyTheLatestItems() {
        new ObservableTakeLast<>(Observable.range(1, 5), 2).test().assertResult(4, 5);
    }

    @Test
    public void serializedSubjectDeliversTwoThreadsInOrderWithoutOverlap() throws Exception {
        SerializedObservable<Integer> subject = new SerializedObservable<>(PublishSubject.<Integer>create());
        AtomicInteger inside = new AtomicInteger();
        AtomicInteger overlaps = new AtomicInteger();
        List<Integer> received = new ArrayList<>();
        // inside counts callers that are currently in the callback, and any count above one means
        // two threads entered at once. The ArrayList is unsynchronized, so its contents are only
        // reliable if calls never overlap.
        TestObserver<Integer> done = subject.doOnNext(v -> {
            if (inside.incrementAndGet() > 1) overlaps.incrementAndGet();
            received.add(v);
            inside.decrementAndGet();
        }).test();
        CountDownLatch start = new CountDownLatch(1);
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            // Thread 0 sends 0 to 19999 and thread 1 sends 100000 to 119999, so v / 100000 tells
            // which thread sent a value.
            final int base = t * 100000;
            threads[t] = new Thread(() -> {
                try { start.await(); } catch (InterruptedException e) { return; }
                for (int i = 0; i < 20000; i++) subject.onNext(base + i);
            });
            threads[t].start();
        }
        start.countDown();
        for (Thread thread : threads) thread.join();
        subject.onComplete();

        done.assertComplete();
        assertEquals(0, overlaps.get());
        assertEquals(40000, received.size());
        // The last-seen value for each thread starts just below that thread's first value. Each
        // thread's own values must arrive strictly increasing, though the two streams may
        // interleave.
        int[] last = {-1, 99999};
        for (int v : received) {
            int t = v / 100000;
            assertTrue("out of order: " + v, v > last[t]);
            last[t] = v;
        }
    }

    @Test
    public void addRequestedCapsAtLongMax() {
        // Worked: MAX-1 plus 5 would overflow, so the stored value stops at Long.MAX_VALUE while
        // the call returns the previous value, MAX-1. Once at the cap, adding 1 leaves the value
        // there and returns MAX.
        AtomicLong requested = new AtomicLong(Long.MAX_VALUE - 1);
        assertEquals(Long.MAX_VALUE - 1, BackpressureHelper.addRequested(requested, 5));
        assertEquals(Long.MAX_VALUE, requested.get());
        assertEquals(Long.MAX_VALUE, BackpressureHelper.addRequested(requested, 1));
    }

    @Test
    public void schedulerHolderRunsWorkOnItsOwnThreads() {
        Scheduler[] schedulers = {SchedulerHolder.io(), SchedulerHolder.computation(), SchedulerHolder.single()};
        // Expected thread-name prefixes, matched by index to the schedulers above.
        String[] names = {"RxCachedThreadScheduler", "RxComputationThreadPool", "RxSingleScheduler"};
        for (int i = 0; i < schedulers.length; i++) {
            String thread = Observable.fromCallable(() -> Thread.currentThread().getName())
                    .subscribeOn(schedulers[i]).blockingFirst();
            assertTrue(thread, thread.startsWith(names[i]));
        }
    }
}
