package unnamed;

public class FriendPresenterFactory {

    public static FragmentPresenter f() {
        return new FriendPresenter();
    }
}
