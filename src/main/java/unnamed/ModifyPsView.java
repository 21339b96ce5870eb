/*
 * Callbacks ModifyPsPresenter uses; onCodeResult gets the server message or a fixed default.
 */
package unnamed;

/**
 * Password change screen of the signed-in user, as its presenter sees it.
 */
public interface ModifyPsView extends BaseView {

    void onModifySuccess();

    void hideLoading();

    void onCodeResult(String message);
}
