/*
 * Holds one RxJava subscription so the screen can stop it. cancel() ignores a null or already
 * disposed request, so calling it twice does nothing more.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * A running share-check request that the screen cancels when it goes away.
 */
public class ShareTask {

    public final Disposable request;

    public ShareTask(Disposable request) {
        this.request = request;
    }

    public void cancel() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }
}
