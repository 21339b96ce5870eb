package unnamed;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter with start/stop/destroy hooks: the view calls onStart once it is built, detachView calls
 * onStop and onDestroy and drops the requests in disposables.
 */
public abstract class BaseAccountPresenter<V, M> extends FragmentPresenter<M, V> {

    public M model;
    public V view;
    public CompositeDisposable disposables = new CompositeDisposable();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void withdraw(int moneyId, String payType);

    public abstract void bindWechat(String code);

    @Override
    public void attachView(M model, V view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void detachView() {
        onStop();
        onDestroy();
        disposables.clear();
        this.view = null;
    }
}
