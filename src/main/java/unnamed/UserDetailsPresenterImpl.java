/*
 * Loads one member's details. It shows a loading message, subscribes to the model's request and
 * keeps the subscription in disposables. It then shows either the details or an error text, hiding
 * the loading view on both paths.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.UserDetailsBean;

import io.reactivex.functions.Consumer;

public class UserDetailsPresenterImpl extends UserDetailsPresenter {

    public static BasePresenter newInstance() {
        return new UserDetailsPresenterImpl();
    }

    @Override
    public UserDetailsModel createModel() {
        return new UserDetailsModel();
    }

    @Override
    public void loadUserDetails(String id) {
        view.showLoading("加载中...");
        disposables.add(model.getUserDetails(id).subscribe(new Consumer<HttpResult<UserDetailsBean>>() {
            @Override
            public void accept(HttpResult<UserDetailsBean> result) {
                // The view may have detached while the request ran; in that case the answer is
                // dropped.
                if (view == null) return;
                view.hideLoading();
                // A successful reply without data counts as a failure and shows a fixed message.
                if (result.getData() == null) {
                    view.showError("获取用户信息失败");
                } else {
                    view.showUserDetails(result.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.hideLoading();
                // The error text is taken from ErrorHandler.getMessage for the throwable.
                view.showError(ErrorHandler.getMessage(e));
            }
        }));
    }
}
