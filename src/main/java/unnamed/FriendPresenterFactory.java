/*
 * Returns a new friend presenter typed as the raw base presenter.
 */
package unnamed;

public class FriendPresenterFactory {

    public static FragmentPresenter newInstance() {
        return new FriendPresenter();
    }
}
