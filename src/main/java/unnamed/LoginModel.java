/*
 * Model contract for the WeChat sign-in exchange, extending BaseModel so a presenter can hold it
 * as its model.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.UserWXInfoBean;

import io.reactivex.Observable;

/**
 * WeChat sign-in: the WeChat auth code and state are exchanged for the user. Answers arrive on the
 * main thread.
 */
public interface LoginModel extends BaseModel {

    /**
     * Both arguments are forwarded as given; the result wraps a UserWXInfoBean.
     */
    Observable<HttpResult<UserWXInfoBean>> getUserWXInfo(String code, String state);
}
