/*
 * Static factory returning a new BindMobilePresenter on each call; it holds no state.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Makes the presenter of the phone binding screen.
 */
public class MobileBindProvider {

    @NonNull
    public static BindMobilePresenter newInstance() {
        return new BindMobilePresenter();
    }
}
