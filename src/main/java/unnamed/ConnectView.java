/*
 * Callbacks a view offers its presenter: errors, messages, hiding loading, and the model.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface ConnectView {

    void showError(String msg);

    void showMessage(String message);

    void hideLoading();

    @NonNull
    FragmentPresenter getModel();

}
