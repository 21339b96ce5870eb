/*
 * Returns a new MyMemberPresenter, typed as FragmentPresenter, on each call.
 */
package unnamed;

public class MyMemberPresenterFactory {

    public static FragmentPresenter newInstance() {
        return new MyMemberPresenter();
    }
}
