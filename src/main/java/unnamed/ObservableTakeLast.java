/*
 * Emits only the last count items of a source. They are held in the observer's own ArrayDeque
 * until the source completes, then replayed in order and followed by completion. TakeLastObserver
 * is also the Disposable handed downstream, so disposing sets a volatile flag that stops the
 * replay and disposes upstream. Errors go straight down and the buffered items are not emitted.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.ArrayDeque;

public final class ObservableTakeLast<T> extends AbstractObservableWithUpstream<T, T> {
    public final int count;

    public ObservableTakeLast(ObservableSource<T> source, int count) {
        super(source);
        this.count = count;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new TakeLastObserver<T>(observer, count));
    }

    public static final class TakeLastObserver<T> extends ArrayDeque<T> implements Observer<T>, Disposable {
        public static final long serialVersionUID = 7240042530241604978L;
        public final Observer<? super T> downstream;
        public final int count;

        public Disposable upstream;

        public volatile boolean cancelled;

        public TakeLastObserver(Observer<? super T> actual, int count) {
            this.downstream = actual;
            this.count = count;
        }

        @Override
        public void onSubscribe(Disposable s) {
            // validate rejects a second onSubscribe and keeps the first upstream.
            if (DisposableHelper.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            // When the deque is full the oldest item is dropped; with count 2 and items a, b, c
            // the deque ends holding b and c.
            if (count == size()) {
                poll();
            }
            offer(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            Observer<? super T> a = downstream;
            for (; ; ) {
                if (cancelled) {
                    return;
                }

                // poll returns null only when the deque is empty, which marks the end of the
                // replay.
                T v = poll();
                if (v == null) {
                    // Checked again so that a dispose during the last onNext suppresses
                    // completion.
                    if (!cancelled) {
                        a.onComplete();
                    }
                    return;
                }

                a.onNext(v);
            }
        }

        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                upstream.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }
    }

}
