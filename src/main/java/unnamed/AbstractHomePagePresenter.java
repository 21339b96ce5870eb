/*
 * Declares the two loads a home-page presenter must implement over its HomePageView and
 * HomePageModel: channels by type and pictures by module.
 */
package unnamed;

/**
 * Presenter of the home page: loads the channel tabs and the pictures (pop-up, banner, red packet).
 */
public abstract class AbstractHomePagePresenter extends BasePresenter<HomePageView, HomePageModel> {

    public abstract void requestChannelList(String type);

    public abstract void requestPicture(int module);
}
