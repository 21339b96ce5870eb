/*
 * Abstract presenter binding MzModifyPsView to MzModifyPsModel; the caller passes the phone in
 * rather than it being read from storage.
 */
package unnamed;

/**
 * Presenter type of the forgotten-password screen.
 */
public abstract class MzModifyPsBasePresenter extends BasePresenter<MzModifyPsView, MzModifyPsModel> {

    public abstract void requestCode(String mobile);

    public abstract void modifyPassword(String mobile, String code, String password, String confirmPassword);
}
