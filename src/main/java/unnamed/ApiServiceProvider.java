/*
 * Builds the ApiService that presenters use. Each of its methods asks api() for a ShareApi client
 * and runs the matching ShareApi call through RxSchedulers.applySchedulers, so every request gets
 * the same scheduler setup.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.AlipayBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MoneyListBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.WechatInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalBean;

import io.reactivex.Observable;

/**
 * Gives the ApiService implementation, which calls ShareApi and applies RxSchedulers.
 */
public class ApiServiceProvider {

    public static ApiService getApiService() {
        // An anonymous ApiService with no state of its own, so two calls to getApiService give two
        // independent objects that behave the same.
        return new ApiService() {
            @Override
            public Observable<HttpResult<UserInfoBean>> getUserInfo() {
                return api().getUserInfo().compose(RxSchedulers.<HttpResult<UserInfoBean>>applySchedulers());
            }

            @Override
            public Observable<HttpResult<AlipayBean>> getAlipayInfo() {
                return api().getAlipayInfo().compose(RxSchedulers.<HttpResult<AlipayBean>>applySchedulers());
            }

            @Override
            public Observable<HttpResult<WechatInfo>> getWechatInfo() {
                return api().getWechatInfo().compose(RxSchedulers.<HttpResult<WechatInfo>>applySchedulers());
            }

            @Override
            public Observable<HttpResult<MoneyListBean>> getMoneyList() {
                return api().getMoneyList().compose(RxSchedulers.<HttpResult<MoneyListBean>>applySchedulers());
            }

            @Override
            public Observable<HttpResult<WithdrawalBean>> withdraw(int moneyId, String payType) {
                // moneyId and payType go to the server unchanged, with no check here.
                return api().withdraw(moneyId, payType).compose(RxSchedulers.<HttpResult<WithdrawalBean>>applySchedulers());
            }

            @Override
            public Observable<HttpResult<WechatInfo>> bindWechat(String code) {
                return api().bindWechat(code).compose(RxSchedulers.<HttpResult<WechatInfo>>applySchedulers());
            }
        };
    }

    public static ShareApi api() {
        // The base url is read at call time, so a changed myzq.base_url property is passed to the
        // next client created.
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }
}
