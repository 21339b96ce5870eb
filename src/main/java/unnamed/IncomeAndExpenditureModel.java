package unnamed;

/**
 * Model of the income and expenditure screen; the pages have their own models.
 */
public interface IncomeAndExpenditureModel extends BaseModel {
}
