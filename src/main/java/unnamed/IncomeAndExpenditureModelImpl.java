/*
 * Supplies a model that makes no requests; newInstance returns a new object on every call, never
 * null.
 */
package unnamed;

import android.support.annotation.NonNull;

/**
 * Model of the income and expenditure screen: it makes no requests itself.
 */
public class IncomeAndExpenditureModelImpl implements IncomeAndExpenditureModel {

    @NonNull
    public static IncomeAndExpenditureModelImpl newInstance() {
        return new IncomeAndExpenditureModelImpl();
    }
}
