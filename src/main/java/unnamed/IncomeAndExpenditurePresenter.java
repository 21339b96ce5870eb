package unnamed;

/**
 * Presenter type of the income and expenditure screen.
 */
public abstract class IncomeAndExpenditurePresenter extends BasePresenter<IncomeAndExpenditureView, IncomeAndExpenditureModel> {
}
