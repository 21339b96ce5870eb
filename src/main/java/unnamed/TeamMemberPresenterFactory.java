/*
 * Returns a new TeamMemberPresenter, typed as FragmentPresenter.
 */
package unnamed;

public class TeamMemberPresenterFactory {

    public static FragmentPresenter create() {
        return new TeamMemberPresenter();
    }
}
