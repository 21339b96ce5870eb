/*
 * Fetches one page of the member list by building a ShareApi client and composing the request with
 * the shared RxSchedulers transformer.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MyMemberBean;

import io.reactivex.Observable;

/**
 * The user's members; type "1" all, "2" new today, "3" active today.
 */
public class MyMemberModel implements BaseModel {

    /**
     * page counts from 1, as MyMemberPresenter sends it.
     */
    public Observable<HttpResult<MyMemberBean>> getMyMemberList(String type, int page) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getMyMemberList(type, page)
                .compose(RxSchedulers.<HttpResult<MyMemberBean>>applySchedulers());
    }
}
