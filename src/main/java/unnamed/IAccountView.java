/*
 * Callbacks the withdraw screen gives its presenter: account, Alipay, WeChat and amount-list data,
 * a progress dialog, and the outcomes of a withdrawal or a WeChat binding.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.AlipayBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MoneyListBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.WechatInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalBean;

/**
 * Withdraw screen as AccountPresenter sees it.
 */
public interface IAccountView extends BaseView {

    void showUserInfo(UserInfoBean userInfoBean);

    void showAlipayInfo(AlipayBean alipayBean);

    void showWechatInfo(WechatInfo wechatInfo);

    void showMoneyList(MoneyListBean moneyListBean);

    void clearMoneyList();

    void showLoadError();

    /**
     * The message stays on screen until dismissProgress is called.
     */
    void showProgress(String message);

    void dismissProgress();

    /**
     * Receives the whole server reply rather than only its data, so the screen can read the reply
     * as a whole.
     */
    void showWithdrawResult(HttpResult<WithdrawalBean> result);

    void showWithdrawError();

    void showPhoneVerifyRequired();

    void showBindResult(WechatInfo wechatInfo);

    void showBindError();
}
