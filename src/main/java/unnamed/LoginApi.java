/*
 * Model contract for the phone-and-password sign-in; LoginApiFactory supplies the implementation.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MzLoginWithPasswordUserInfoBean;

import io.reactivex.Observable;

/**
 * Phone and password sign-in. Answers arrive on the main thread.
 */
public interface LoginApi extends BaseModel {

    /**
     * Both arguments go to the request as given; the result wraps the signed-in user's bean.
     */
    Observable<HttpResult<MzLoginWithPasswordUserInfoBean>> login(String mobile, String password);
}
