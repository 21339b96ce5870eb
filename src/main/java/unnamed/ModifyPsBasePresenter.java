/*
 * Abstract presenter binding ModifyPsView to ModifyPsModel, with the code-request and
 * password-change steps.
 */
package unnamed;

/**
 * Presenter type of the password change screen.
 */
public abstract class ModifyPsBasePresenter extends BasePresenter<ModifyPsView, ModifyPsModel> {

    public abstract void requestCode();

    public abstract void modifyPassword(String code, String password);
}
