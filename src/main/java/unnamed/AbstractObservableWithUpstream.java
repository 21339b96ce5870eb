/*
 * Holds the single upstream source an operator wraps; subclasses still implement Observable's
 * subscribeActual and subscribe to source from there.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Base of the operators that wrap one upstream source (RxJava keeps its own one package-private).
 */
public abstract class AbstractObservableWithUpstream<T, U> extends Observable<U> {

    /**
     * Final and set once in the constructor, so an operator's upstream never changes.
     */
    public final ObservableSource<T> source;

    public AbstractObservableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }
}
