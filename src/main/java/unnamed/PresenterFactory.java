package unnamed;

public class PresenterFactory {

    public static FragmentPresenter newInstance() {
        return new InvitePresenter();
    }
}
