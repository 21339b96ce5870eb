/*
 * Abstract contract binding MineView to MineModel, with user-info and menu loads.
 */
package unnamed;

/**
 * Presenter type of the mine tab.
 */
public abstract class MineBasePresenter extends BasePresenter<MineView, MineModel> {

    public abstract void loadUserInfo();

    public abstract void loadMenuData();
}
