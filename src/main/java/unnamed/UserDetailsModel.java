/*
 * Requests one team member's details by id from ShareApi. It builds a new client on the configured
 * base url for each call and applies RxSchedulers.applySchedulers before the presenter subscribes.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.UserDetailsBean;

import io.reactivex.Observable;

/**
 * Details of one member of the user's team.
 */
public class UserDetailsModel implements BaseModel {

    public Observable<HttpResult<UserDetailsBean>> getUserDetails(String id) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getUserDetails(id)
                .compose(RxSchedulers.<HttpResult<UserDetailsBean>>applySchedulers());
    }
}
