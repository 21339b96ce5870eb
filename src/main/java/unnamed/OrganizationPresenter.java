/*
 * Abstract contract for the team tab's loads, pairing OrganizationView with OrganizationModel;
 * OrganizationPresenterImpl implements it.
 */
package unnamed;

/**
 * Loads the team tab. Each load answers through one OrganizationView callback.
 */
public abstract class OrganizationPresenter extends BasePresenter<OrganizationView, OrganizationModel> {

    //合伙人
    public abstract void loadTeamInfo();

    //普通
    public abstract void loadOwnerInfo();

    /**
     * Owner lists are paged separately for each tab; a refresh starts again at page 1.
     */
    public abstract void refreshOwnerList(String tab);

    public abstract void loadMoreOwnerList(String tab);

    /**
     * true fills the owner flipper, false the fission one.
     */
    public abstract void loadWithdrawalList(boolean isOwner);

    //裂变
    public abstract void loadMasterRelationInfo();

    /**
     * true loads the fission invite icon, false the cheats picture.
     */
    public abstract void loadPicture(boolean isFission);

    public abstract void loadFissionTipInfo();

    public abstract void refreshFriendList();

    /**
     * refreshFriendList restarts at page 1; loadMoreFriendList continues from the page the last
     * successful load reached.
     */
    public abstract void loadMoreFriendList();
}
