/*
 * Gets one page of withdrawal records for a state from ShareApi through api(), which builds a new
 * client on the configured base url on every call. It then composes the shared scheduler
 * transformer.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawRecordListBean;

import io.reactivex.Observable;

/**
 * Withdrawal records by state (-1 all), a page at a time.
 */
public class WithdrawRecordModel implements BaseModel {

    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<WithdrawRecordListBean>> getWithdrawRecordList(int state, int page) {
        return api().getWithdrawRecordList(state, page).compose(RxSchedulers.<HttpResult<WithdrawRecordListBean>>applySchedulers());
    }
}
