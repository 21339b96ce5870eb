/*
 * Contract of the team-member details screen: implementations load one member's details by id into
 * the view.
 */
package unnamed;

public abstract class UserDetailsPresenter extends BasePresenter<UserDetailsView, UserDetailsModel> {

    public abstract void loadUserDetails(String id);
}
