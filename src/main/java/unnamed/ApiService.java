/*
 * Lists the account screen's requests as Rx Observables, each wrapping its payload in HttpResult.
 * Because this is an interface, how the requests reach the server is left to whatever class
 * implements it.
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
 * The account (withdraw) screen's model. Answers arrive on the main thread.
 */
public interface ApiService extends BaseModel {

    Observable<HttpResult<UserInfoBean>> getUserInfo();

    Observable<HttpResult<AlipayBean>> getAlipayInfo();

    Observable<HttpResult<WechatInfo>> getWechatInfo();

    Observable<HttpResult<MoneyListBean>> getMoneyList();

    Observable<HttpResult<WithdrawalBean>> withdraw(int moneyId, String payType);

    Observable<HttpResult<WechatInfo>> bindWechat(String code);
}
