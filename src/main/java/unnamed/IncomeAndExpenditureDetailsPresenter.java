/*
 * Provides a presenter whose onStart does nothing and whose model makes no requests; create
 * returns a new instance on every call, never null.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Presenter whose model is IncomeAndExpenditureModelImpl; onStart does nothing.
 */
public class IncomeAndExpenditureDetailsPresenter extends BasePresenter {
    @NonNull
    public static IncomeAndExpenditureDetailsPresenter create() {
        return new IncomeAndExpenditureDetailsPresenter();
    }
    @Override
    public void onStart() {
    }

    @Override
    public BaseModel createModel() {
        return IncomeAndExpenditureModelImpl.newInstance();
    }
}
