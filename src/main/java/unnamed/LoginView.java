/*
 * Contract the phone-login presenter calls back into, on top of BaseView.
 */
package unnamed;

/**
 * Phone-login screen as LoginPresenter sees it: success, and hideLoading after a failed attempt
 * (messages go through showToast).
 */
public interface LoginView extends BaseView {

    void onLoginSuccess();

    void hideLoading();
}
