/*
 * Returns a new InviteUserPresenter on every call, never null.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Makes the presenter of an invited-users list.
 */
public class InviteUserPresenterFactory {

    @NonNull
    public static InviteUserPresenter newInstance() {
        return new InviteUserPresenter();
    }
}
