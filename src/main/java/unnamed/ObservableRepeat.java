/*
 * Resubscribes to a source observable each time it completes, until it has run count times in all,
 * and passes every item and error straight through. A single SequentialDisposable is handed
 * downstream and swapped to each new upstream subscription, so disposing it ends the current run
 * and stops further ones. RepeatObserver counts the resubscriptions still owed. It uses its own
 * AtomicInteger value as a work counter, so a resubscribe triggered from inside onComplete loops
 * instead of nesting calls.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.SequentialDisposable;

import java.util.concurrent.atomic.AtomicInteger;

public final class ObservableRepeat<T> extends AbstractObservableWithUpstream<T, T> {
    public final long count;

    public ObservableRepeat(Observable<T> source, long count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        SequentialDisposable sa = new SequentialDisposable();
        observer.onSubscribe(sa);

        long c = count;
        // remaining counts resubscriptions after the first run, so count 3 starts it at 2:
        // completions see 2, 1 and then 0, and the third completion goes downstream.
        // Long.MAX_VALUE is kept as is and repeats without end.
        RepeatObserver<T> rs = new RepeatObserver<T>(observer, c != Long.MAX_VALUE ? c - 1 : c, sa, source);
        rs.subscribeNext();
    }

    public static final class RepeatObserver<T> extends AtomicInteger implements Observer<T> {

        public static final long serialVersionUID = -7098360935104053232L;
        public final Observer<? super T> downstream;
        public final SequentialDisposable arbiter;
        public final ObservableSource<? extends T> source;
        public long remaining;

        public RepeatObserver(Observer<? super T> actual, long count, SequentialDisposable arbiter, ObservableSource<? extends T> source) {
            this.downstream = actual;
            this.arbiter = arbiter;
            this.source = source;
            this.remaining = count;
        }

        @Override
        public void onSubscribe(Disposable s) {
            arbiter.replace(s);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            long r = remaining;
            // Long.MAX_VALUE is never decremented, so an endless repeat never reaches zero.
            if (r != Long.MAX_VALUE) {
                remaining = r - 1;
            }
            if (r != 0) {
                subscribeNext();
            } else {
                downstream.onComplete();
            }
        }

        /**
         * Subscribes to the source observable unless disposed; calls made while
         * a subscription is running are looped here instead of recursing.
         */
        public void subscribeNext() {
            if (getAndIncrement() == 0) {
                int missed = 1;
                for (; ; ) {
                    if (arbiter.isDisposed()) {
                        return;
                    }

                    source.subscribe(this);

                    // Subtracts the requests handled so far. A nonzero result means onComplete
                    // asked for another subscription meanwhile, so the loop subscribes again.
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                }
            }
        }
    }

}
