package unnamed;

import android.support.annotation.NonNull;

/**
 * Presenter whose model is ModelImpl; onStart does nothing.
 */
public class PresenterImpl extends BasePresenter {
    @NonNull
    public static PresenterImpl create() {
        return new PresenterImpl();
    }
    @Override
    public void onStart() {
    }

    @Override
    public BaseModel createModel() {
        return ModelImpl.newInstance();
    }
}
