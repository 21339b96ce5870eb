/*
 * Requests one page of the hot list for a period type. Each call builds the API service from the
 * configured base url and applies the shared Rx schedulers.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HotListBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.Observable;

/**
 * Pages of the hot list of a period ("today", "week", "month").
 */
public class HotListModel implements BaseModel {

    public Observable<HttpResult<HotListBean>> getHotList(String type, int page) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getHotList(type, page)
                .compose(RxSchedulers.<HttpResult<HotListBean>>applySchedulers());
    }
}
