/*
 * Returns a new InvitePresenter on every call, typed as a FragmentPresenter.
 */
package unnamed;

public class InvitePresenterFactory {

    public static FragmentPresenter newInstance() {
        return new InvitePresenter();
    }
}
