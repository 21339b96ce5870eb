/*
 * Adds the refresh and load-more operations an income detail presenter must implement.
 */
package unnamed;

/**
 * Presenter type of the income detail list.
 */
public abstract class IncomeDetailPresenter extends BasePresenter<IncomeDetailView, IncomeDetailModel> {

    public abstract void refreshList();

    public abstract void loadMoreList();
}
