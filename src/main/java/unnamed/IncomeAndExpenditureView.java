package unnamed;

/**
 * The income and expenditure screen (its pages load on their own).
 */
public interface IncomeAndExpenditureView extends BaseView {
}
