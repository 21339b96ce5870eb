package unnamed;

public class MyMemberPresenterFactory {

    public static FragmentPresenter d() {
        return new MyMemberPresenter();
    }
}
