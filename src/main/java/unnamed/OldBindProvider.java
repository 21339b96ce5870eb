/*
 * Static factory returning a new BindOldPresenter on each call, with no state of its own.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Makes the presenter of the "new user or old user" screen.
 */
public class OldBindProvider {

    @NonNull
    public static BindOldPresenter newInstance() {
        return new BindOldPresenter();
    }
}
