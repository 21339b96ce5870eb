/*
 * Wraps a subject so its onSubscribe, onNext, onError and onComplete calls reach the downstream
 * subject one at a time, even when callers run on several threads. A caller that finds no delivery
 * in progress claims the emitting flag under the lock and calls downstream directly. Callers that
 * arrive meanwhile append their notification to queue and return. The claiming thread then drains
 * the queue outside the lock until it is empty, and only then clears emitting.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList.NonThrowingPredicate;
import io.reactivex.internal.util.NotificationLite;
import io.reactivex.subjects.Subject;

/**
 * 串行化的代理：正在发射时，把通知缓存到队列中，由正在发射的线程之后依次发出；否则直接发给下游。
 * 保证 onSubscribe、onNext、onError、onComplete 不会被并发调用。
 *
 * @param <T> 此对象交换的值类型
 */
public final class SerializedObservable<T> extends Subject<T> implements NonThrowingPredicate<Object> {

    /**
     * 接收通知的下游。
     */
    public final Subject<T> downstream;
    /**
     * Guarded by the monitor of this; true while one thread owns delivery to downstream.
     */
    public boolean emitting;
    /**
     * 是否已收到终止通知
     */
    public volatile boolean done;
    /**
     * Created lazily by whichever caller must defer; null means nothing is waiting.
     */
    public NotificationQueue<Object> queue;

    public SerializedObservable(Subject<T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public boolean test(Object o) {
        // Delivers one queued notification and returns true when it was a completion or an error.
        return NotificationLite.accept(o, downstream);
    }

    /**
     * 依次发出队列中缓存的通知，直到队列为空。
     */
    public void drain() {
        for (; ; ) {
            NotificationQueue<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                // Taking the whole batch and clearing the field lets other threads start a fresh
                // queue while this one delivers outside the lock. For example, thread A is inside
                // downstream.onNext when another thread calls onNext(x). That thread queues x, and
                // A's drain delivers x, loops, finds null and resets emitting.
                queue = null;
            }

            q.forEachWhile(this);
        }
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            // Re-checked under the lock because another thread may have terminated between the
            // unlocked read and here.
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                NotificationQueue<Object> q = queue;
                if (q == null) {
                    q = new NotificationQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }

        // No drain follows. Emitting was false, so the queue was already empty, and done now
        // blocks any new entries.
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // A second terminal event cannot reach downstream, so the error goes to
            // UndeliverableErrorHandler instead of being dropped.
            UndeliverableErrorHandler.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;
                if (emitting) {
                    NotificationQueue<Object> q = queue;
                    if (q == null) {
                        q = new NotificationQueue<Object>(4);
                        queue = q;
                    }
                    q.addError(NotificationLite.error(t));
                    return;
                }
                reportError = false;
                emitting = true;
            }
        }

        if (reportError) {
            UndeliverableErrorHandler.onError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onNext(T t) {
        // Values after a terminal event are dropped without notice.
        if (done) {
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                NotificationQueue<Object> q = queue;
                if (q == null) {
                    q = new NotificationQueue<Object>(4);
                    queue = q;
                }
                q.add(t);
                return;
            }
            emitting = true;
        }

        downstream.onNext(t);

        drain();
    }

    @Override
    public void onSubscribe(Disposable s) {
        boolean cancel = false;
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (emitting) {
                        NotificationQueue<Object> q = queue;
                        if (q == null) {
                            q = new NotificationQueue<Object>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(s));
                        return;
                    }
                    emitting = true;
                } else {
                    cancel = true;
                }
            }
        } else {
            cancel = true;
        }

        if (cancel) {
            // A disposable that arrives after termination is disposed at once, since nothing will
            // use it.
            s.dispose();
        } else {
            downstream.onSubscribe(s);
            drain();
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> s) {
        // Subscribers attach straight to the wrapped subject; only incoming notifications are
        // serialized.
        downstream.subscribe(s);
    }

    @Override
    public boolean hasObservers() {
        return downstream.hasObservers();
    }

    @Override
    public boolean hasThrowable() {
        return downstream.hasThrowable();
    }

    @Override
    public boolean hasComplete() {
        return downstream.hasComplete();
    }

    @Override
    public Throwable getThrowable() {
        return downstream.getThrowable();
    }
}
