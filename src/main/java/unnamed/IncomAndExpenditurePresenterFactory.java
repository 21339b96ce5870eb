/*
 * Returns a new IncomAndExpenditurePresenter on every call, never null.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Makes the presenter of a bill list.
 */
public class IncomAndExpenditurePresenterFactory {

    @NonNull
    public static IncomAndExpenditurePresenter newInstance() {
        return new IncomAndExpenditurePresenter();
    }
}
