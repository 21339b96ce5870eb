/*
 * Thin model that builds a ShareApi client per call and applies the shared RxSchedulers
 * transformer to the send-code and change-password requests.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.Observable;

/**
 * Password change of the signed-in user: code by SMS to the own phone, then the new password.
 */
public class ModifyPsModel implements BaseModel {

    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    /**
     * type is passed through unchanged; ModifyPsPresenter sends "modify".
     */
    public Observable<HttpResult> sendCode(String mobile, String type) {
        return api().sendCode(mobile, type).compose(RxSchedulers.<HttpResult>applySchedulers());
    }

    public Observable<HttpResult> modifyPassword(String code, String password) {
        return api().modifyPassword(code, password).compose(RxSchedulers.<HttpResult>applySchedulers());
    }
}
