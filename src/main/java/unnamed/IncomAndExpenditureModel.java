/*
 * Fetches one page of bills of a type from the server for IncomAndExpenditurePresenter, with
 * RxSchedulers' schedulers applied to the request.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.IncomAndExpenditureBean;

import io.reactivex.Observable;

/**
 * Bills of one type ("1" reading, "2" all, "3" rewards, "4" withdrawals), a page at a time.
 */
public class IncomAndExpenditureModel implements BaseModel {

    /**
     * Builds a new ShareApi client on every call, against the current base URL.
     */
    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<IncomAndExpenditureBean>> getBillList(String type, int page) {
        return api().getBillList(type, page).compose(RxSchedulers.<HttpResult<IncomAndExpenditureBean>>applySchedulers());
    }
}
