/*
 * Supplies the one transformer that the models in this code compose onto their requests, so
 * threading and server error codes are handled in one place.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Runs the request on the io scheduler and delivers on the main thread. An HttpResult whose
     * code is not 200 is turned into an ApiErrors.ApiException(code, message) error.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn covers the whole upstream, so the network call and this check run on
                // io, while results and errors reach subscribers on the main thread.
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(T t) {
                        // Items that are not an HttpResult pass through untouched, and an
                        // HttpResult with code 200 is emitted as it is.
                        if (t instanceof HttpResult && ((HttpResult<?>) t).code != 200) {
                            HttpResult<?> result = (HttpResult<?>) t;
                            // With a null message, the error text is built from the code; a code
                            // of 500, for example, gives a message ending in (500).
                            String message = result.message == null ? "请求失败(" + result.code + ")" : result.message;
                            return Observable.error(new ApiErrors.ApiException(result.code, message));
                        }
                        return Observable.just(t);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
