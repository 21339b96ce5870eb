/*
 * Fetches one page of income and expenditure details for IncomeDetailPresenterImpl, with
 * RxSchedulers' schedulers applied.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.IncomeDetailBean;

import io.reactivex.Observable;

/**
 * Income and expenditure details, a page at a time.
 */
public class IncomeDetailModel implements BaseModel {

    /**
     * A new ShareApi client is built on every call, against the current base URL.
     */
    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<IncomeDetailBean>> getIncomeDetail(int page) {
        return api().getIncomeDetail(page).compose(RxSchedulers.<HttpResult<IncomeDetailBean>>applySchedulers());
    }
}
