/*
 * Requests one page of the friend list and applies the shared Rx schedulers to the result.
 * ApiClient.create is called for each request, with the configured base url.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.Observable;

/**
 * The user's first and second level friends, a page at a time.
 */
public class FriendModel implements BaseModel {

    public Observable<HttpResult<FriendInfo>> getFriendList(int page) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getFriendList(page)
                .compose(RxSchedulers.<HttpResult<FriendInfo>>applySchedulers());
    }
}
