package unnamed;

/**
 * WeChat sign-in: the screen that hands an auth code to WxUserInfoPresenter.
 */
public interface WxUserInfoProtocol {

    interface View {

        void onUserInfoSuccess();

        void onUserInfoFailed();

        void showMessage(String message);
    }
}
