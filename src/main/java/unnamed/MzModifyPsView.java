/*
 * Callbacks MzModifyPsPresenter uses; every hideLoading call it makes passes true.
 */
package unnamed;

/**
 * Forgotten-password screen as its presenter sees it.
 */
public interface MzModifyPsView extends BaseView {

    void onModifySuccess(String message);

    void hideLoading(boolean enableModify);

    void onCodeResult(String message);
}
