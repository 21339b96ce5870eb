/*
 * Runs the two steps of a password change, each as a subscription kept in disposables. requestCode
 * takes the phone stored under "phone", which MinePresenter writes after loading the profile, so
 * the profile must have loaded before a code can go to the right number. modifyPassword sends only
 * the code and the new password. Both failure paths call hideLoading and then pass the throwable
 * to ErrorHandler.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.functions.Consumer;

/**
 * Password change of the signed-in user: an SMS code of type "modify" to the own phone, then the
 * code and the new password.
 */
public class ModifyPsPresenter extends ModifyPsBasePresenter {

    @NonNull
    public static ModifyPsPresenter newInstance() {
        return new ModifyPsPresenter();
    }

    @Override
    public ModifyPsModel createModel() {
        return new ModifyPsModel();
    }

    @Override
    public void requestCode() {
        // No request is made until a view and a model are attached.
        if (view == null || model == null) {
            return;
        }
        // The number comes from preferences, not from the screen; if nothing was stored, the
        // request carries whatever SpUtils.getString returns for a missing key.
        String phone = SpUtils.getString(MyApplication.getContext(), "phone");
        disposables.add(model.sendCode(phone, "modify").subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult result) {
                if (view == null) {
                    return;
                }
                // The countdown starts first, so hideLoading leaves the code button disabled.
                view.onCodeResult(TextUtils.isEmpty(result.getMessage()) ? "验证码已发送" : result.getMessage());
                view.hideLoading();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                ErrorHandler.handle(throwable);
            }
        }));
    }

    @Override
    public void modifyPassword(String code, String password) {
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.modifyPassword(code, password).subscribe(new Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult result) {
                if (view == null) {
                    return;
                }
                // The result's content is not inspected; any answer that is not an error counts as
                // a changed password.
                view.hideLoading();
                view.onModifySuccess();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                ErrorHandler.handle(throwable);
            }
        }));
    }
}
