/*
 * Returns a LoginModel whose only request builds a ShareApi service on AppConfig's base URL and
 * applies RxSchedulers.applySchedulers to the resulting Observable.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.UserWXInfoBean;

import io.reactivex.Observable;

/**
 * Factory of the WeChat sign-in model, backed by ShareApi.
 */
public class ApiFactory {

    public static LoginModel create() {
        return new LoginModel() {
            @Override
            public Observable<HttpResult<UserWXInfoBean>> getUserWXInfo(String code, String state) {
                // Builds a new service and client on every call, with no fixed token, so
                // ApiClient.getToken supplies the header when the request is sent.
                return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                        .getUserWxInfo(code, state)
                        .compose(RxSchedulers.<HttpResult<UserWXInfoBean>>applySchedulers());
            }
        };
    }
}
