/*
 * Base presenter with two entry paths: getModel, attach and detach simply call createModel,
 * attachView and detachView. getModel builds a new model on every call, so a caller should call it
 * once and keep the result.
 */
package unnamed;

/**
 * Root of all presenters. The activity base drives it through createModel/attachView/detachView,
 * the fragment base through getModel/attach/detach; each pair leads to the same work.
 */
public abstract class FragmentPresenter<M, V> {

    public abstract M createModel();

    public abstract void attachView(M model, V view);

    public abstract void detachView();

    public M getModel() {
        return createModel();
    }

    public void attach(M model, V view) {
        attachView(model, view);
    }

    public void detach() {
        detachView();
    }
}
