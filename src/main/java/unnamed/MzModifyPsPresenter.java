/*
 * Runs the forgotten-password flow for a phone number the caller supplies, unlike
 * ModifyPsPresenter, which reads it from preferences. Both steps are subscriptions kept in
 * disposables. Every handler calls hideLoading(true), and the failure paths then pass the
 * throwable to ErrorHandler.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.functions.Consumer;

/**
 * Forgotten password: an SMS code of type "forget" to the phone, then the reset with the code and
 * the new password twice.
 */
public class MzModifyPsPresenter extends MzModifyPsBasePresenter {

    @NonNull
    public static MzModifyPsPresenter newInstance() {
        return new MzModifyPsPresenter();
    }

    @Override
    public MzModifyPsModel createModel() {
        return new MzModifyPsModel();
    }

    @Override
    public void requestCode(String mobile) {
        // No request is made until a view and a model are attached.
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.sendCode(mobile, "forget").subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult result) {
                if (view == null) {
                    return;
                }
                // The countdown starts first, so hideLoading leaves the code button disabled.
                view.onCodeResult(TextUtils.isEmpty(result.getMessage()) ? "验证码已发送" : result.getMessage());
                // enableModify is true on every path shown, whether the call succeeded or failed.
                view.hideLoading(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideLoading(true);
                ErrorHandler.handle(throwable);
            }
        }));
    }

    @Override
    public void modifyPassword(String mobile, String code, String password, String confirmPassword) {
        if (view == null || model == null) {
            return;
        }
        // No check of confirmPassword against password happens before the request.
        disposables.add(model.resetPassword(mobile, code, password, confirmPassword).subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult result) {
                if (view == null) {
                    return;
                }
                view.hideLoading(true);
                // The server's message, possibly null or empty, goes to the view as it is, unlike
                // onCodeResult, which falls back to a fixed text.
                view.onModifySuccess(result.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideLoading(true);
                ErrorHandler.handle(throwable);
            }
        }));
    }
}
