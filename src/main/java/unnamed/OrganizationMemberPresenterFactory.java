/*
 * Returns a new OrganizationMemberPresenter, typed as FragmentPresenter, on each call.
 */
package unnamed;

public class OrganizationMemberPresenterFactory {

    public static FragmentPresenter create() {
        return new OrganizationMemberPresenter();
    }
}
