/*
 * Keeps the page counter that a hot list's refresh and load-more requests share, while subclasses
 * implement both requests for each list type.
 */
package unnamed;

/**
 * Presenter of a hot-list page: refreshList loads page 1 again, loadMoreList the next page.
 */
public abstract class AbstractHotListPresenter extends BasePresenter<HotListView, HotListModel> {

    // next page to ask for
    public int page = 1;

    public abstract void refreshList(String type);

    public abstract void loadMoreList(String type);
}
