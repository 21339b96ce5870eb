/*
 * Sends the two searches, for friends and for disciples, each by keyword and through the shared
 * transformer, so results arrive on the main thread and non-200 codes come as errors.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.SearchBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchDiscipleBean;

import io.reactivex.Observable;

public class SearchModel implements ISearchModel {

    @Override
    public Observable<HttpResult<SearchBean>> searchFriend(String keyword) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).searchFriend(keyword)
                .compose(RxSchedulers.<HttpResult<SearchBean>>applySchedulers());
    }

    @Override
    public Observable<HttpResult<SearchDiscipleBean>> searchDisciple(String keyword) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).searchDisciple(keyword)
                .compose(RxSchedulers.<HttpResult<SearchDiscipleBean>>applySchedulers());
    }
}
