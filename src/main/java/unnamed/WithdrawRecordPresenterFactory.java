/*
 * Creates a new WithdrawRecordPresenter, starting at page 1, on each call; the result is never
 * null.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Makes the presenter of a withdrawal-record list.
 */
public class WithdrawRecordPresenterFactory {

    @NonNull
    public static WithdrawRecordPresenter newInstance() {
        return new WithdrawRecordPresenter();
    }
}
