/*
 * Builds a ShareApi client per call and applies the shared RxSchedulers transformer to the
 * send-code and reset requests.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.Observable;

/**
 * Forgotten password: code by SMS to the phone, then the reset.
 */
public class MzModifyPsModel implements BaseModel {

    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult> sendCode(String mobile, String type) {
        return api().sendCode(mobile, type).compose(RxSchedulers.<HttpResult>applySchedulers());
    }

    /**
     * Both passwords go out as given; nothing here compares them.
     */
    public Observable<HttpResult> resetPassword(String mobile, String code, String password, String confirmPassword) {
        return api().resetPassword(mobile, code, password, confirmPassword).compose(RxSchedulers.<HttpResult>applySchedulers());
    }
}
