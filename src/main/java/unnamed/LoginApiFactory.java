/*
 * Builds LoginApi instances as anonymous classes that forward each login to a ShareApi client made
 * for AppConfig's base URL, then apply the shared RxSchedulers transformer.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MzLoginWithPasswordUserInfoBean;

import io.reactivex.Observable;

/**
 * Factory of the phone sign-in model, backed by ShareApi.
 */
public class LoginApiFactory {

    public static LoginApi getLoginApi() {
        return new LoginApi() {
            @Override
            public Observable<HttpResult<MzLoginWithPasswordUserInfoBean>> login(String mobile, String password) {
                // ApiClient.create runs on every login call, not once per factory instance.
                return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                        .login(mobile, password)
                        .compose(RxSchedulers.<HttpResult<MzLoginWithPasswordUserInfoBean>>applySchedulers());
            }
        };
    }
}
