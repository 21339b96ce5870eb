package unnamed;

import android.support.annotation.NonNull;

/**
 * Model of the income and expenditure screen: it makes no requests itself.
 */
public class ModelImpl implements IncomeAndExpenditureModel {

    @NonNull
    public static ModelImpl newInstance() {
        return new ModelImpl();
    }
}
