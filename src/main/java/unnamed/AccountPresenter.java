/*
 * Drives an account screen. It fetches user, Alipay, WeChat and money-list data through the API
 * model and passes each result or failure to the view. It also runs withdrawal and WeChat-binding
 * requests, each allowing only one call in flight at a time. onStart starts the four loads
 * independently, so they may finish in any order. Load subscriptions go into the inherited
 * disposables container. The two user-action requests are held in their own fields, so a repeat
 * call is ignored until the first finishes or onDestroy disposes it. Successful user-info loads
 * are also written to shared preferences.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.AlipayBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MoneyListBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.WechatInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalBean;

public class AccountPresenter extends BaseAccountPresenter<IAccountView, ApiService> {
    /**
     * Non-null while a withdrawal request is outstanding. withdraw returns early in that state,
     * and both of its callbacks reset it to null.
     */
    public Disposable withdrawSubscription;
    /**
     * Non-null while a WeChat bind request is outstanding, guarded and reset the same way as
     * withdrawSubscription but independently of it.
     */
    public Disposable bindSubscription;

    @NonNull
    public static AccountPresenter newInstance() {
        return new AccountPresenter();
    }

    @Override
    public void onDestroy() {
        // Only these two handles are disposed here, since the load subscriptions sit in the
        // inherited container. Nulling them lets a later withdraw or bindWechat start again.
        if (withdrawSubscription != null && !withdrawSubscription.isDisposed()) {
            withdrawSubscription.dispose();
            withdrawSubscription = null;
        }

        if (bindSubscription != null && !bindSubscription.isDisposed()) {
            bindSubscription.dispose();
            bindSubscription = null;
        }
    }

    @Override
    public void onStart() {
        // The four requests are issued back to back without waiting for each other, so the view
        // can receive their results in any order.
        loadUserInfo();
        loadAlipayInfo();
        loadWechatInfo();
        loadMoneyList();
    }

    @Override
    public void onStop() {

    }

    @Override
    public ApiService createModel() {
        return ApiServiceProvider.getApiService();
    }

    public void loadUserInfo() {
        // Without a model or a view there is nothing to request from or report to, so the load is
        // skipped silently rather than queued.
        if (model == null) {
            return;
        }

        if (view == null) {
            return;
        }

        // The data is shown first and then cached. A null data payload still reaches the view, but
        // cacheUserInfo ignores it.
        disposables.add(model.getUserInfo().subscribe(new Consumer<HttpResult<UserInfoBean>>() {
            @Override
            public void accept(HttpResult<UserInfoBean> response) throws Exception {
                view.showUserInfo(response.getData());
                cacheUserInfo(response.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures both flag the view and hand the throwable to NavigationHelper, whereas
                // loadWechatInfo shows a toast instead.
                view.showLoadError();
                NavigationHelper.showError(throwable);
            }
        }));
    }

    public void loadAlipayInfo() {
        if (model == null) {
            return;
        }

        if (view == null) {
            return;
        }

        disposables.add(model.getAlipayInfo().subscribe(new Consumer<HttpResult<AlipayBean>>() {
            @Override
            public void accept(HttpResult<AlipayBean> response) throws Exception {
                view.showAlipayInfo(response.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showLoadError();
                NavigationHelper.showError(throwable);
            }
        }));
    }

    public void loadWechatInfo() {
        if (model == null) {
            return;
        }

        if (view == null) {
            return;
        }

        disposables.add(model.getWechatInfo().subscribe(new Consumer<HttpResult<WechatInfo>>() {
            @Override
            public void accept(HttpResult<WechatInfo> response) throws Exception {
                view.showWechatInfo(response.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showLoadError();

                // An API error carries a server message field, which is shown in preference to the
                // throwable's own text. Any other throwable, such as a network exception, shows
                // getMessage(), which may be null.
                if(throwable instanceof ApiErrors.ApiException) {
                    final String message = ((ApiErrors.ApiException) throwable).message;
                    view.showToast(message);
                } else {
                    view.showToast(throwable.getMessage());
                }
            }
        }));
    }

    public void loadMoneyList() {
        if (model == null) {
            return;
        }

        if (view == null) {
            return;
        }

        // The old list is cleared before the request is made, so after a failure the view is left
        // empty with only the load error shown.
        view.clearMoneyList();
        disposables.add(model.getMoneyList().subscribe(new Consumer<HttpResult<MoneyListBean>>() {
            @Override
            public void accept(HttpResult<MoneyListBean> response) throws Exception {
                // Loading is hidden only on success; the error path calls showLoadError instead.
                view.hideLoading();
                view.showMoneyList(response.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showLoadError();
                NavigationHelper.showError(throwable);
            }
        }));
    }



    @Override
    public void withdraw(int moneyId, String payType) {
        if (model == null) {
            return;
        }

        if (view == null) {
            return;
        }

        // A pending request blocks a repeat. For example, with two quick taps only one withdrawal
        // is sent, and the second call returns here with no feedback.
        if(withdrawSubscription != null) {
            return;
        }

        view.showProgress("提现中...");
        withdrawSubscription = model.withdraw(moneyId, payType).subscribe(new Consumer<HttpResult<WithdrawalBean>>() {
            @Override
            public void accept(HttpResult<WithdrawalBean> response) throws Exception {
                // The handle is cleared before the view is touched, so a withdraw call made from
                // within showWithdrawResult is accepted.
                withdrawSubscription = null;
                view.dismissProgress();
                // The whole HttpResult is passed here, not just its data, unlike the other success
                // paths.
                view.showWithdrawResult(response);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The handle is cleared on failure too; otherwise every later withdraw would
                // return early.
                withdrawSubscription = null;
                view.dismissProgress();
                view.showWithdrawError();

                // Code 361 leads to the phone-verification prompt with a fixed toast instead of
                // the server message. Any other API code shows its own message.
                if(throwable instanceof ApiErrors.ApiException) {
                    final ApiErrors.ApiException apiException = (ApiErrors.ApiException) throwable;
                    final String message = apiException.message;

                    // 361: phone number has not been verified yet
                    if(apiException.code == 361) {
                        view.showPhoneVerifyRequired();
                        view.showToast("请先验证手机号");
                    } else {
                        view.showToast(message);
                    }
                } else {
                    view.showToast(throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void bindWechat(String code) {
        if (model == null) {
            return;
        }

        if (view == null) {
            return;
        }

        // Uses the same one-at-a-time guard as withdraw, but with its own handle, so a bind and a
        // withdrawal can run at the same time.
        if(bindSubscription != null) {
            return;
        }

        view.showProgress("绑定中...");
        bindSubscription = model.bindWechat(code).subscribe(new Consumer<HttpResult<WechatInfo>>() {
            @Override
            public void accept(HttpResult<WechatInfo> response) throws Exception {
                bindSubscription = null;
                view.dismissProgress();
                view.showBindResult(response.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                bindSubscription = null;
                view.dismissProgress();
                view.showBindError();

                if(throwable instanceof ApiErrors.ApiException) {
                    final String message = ((ApiErrors.ApiException) throwable).message;
                    view.showToast(message);
                } else {
                    view.showToast(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Writes the user's id, name, mobile and balance to shared preferences under fixed keys. A
     * null bean writes nothing.
     */
    public final void cacheUserInfo(UserInfoBean bean) {
        if (null == bean) {
            return;
        }
        // An empty or null id leaves any previously stored id in place, while the other three
        // fields are written without any check.
        if(!TextUtils.isEmpty(bean.getId()))
            SpUtils.put(MyApplication.getContext(), "id", bean.getId());
        SpUtils.put(MyApplication.getContext(), "nick_name", bean.getName());
        SpUtils.put(MyApplication.getContext(), "phone", bean.getMobile());
        SpUtils.put(MyApplication.getContext(), "balance", bean.getBalance());
    }
}
