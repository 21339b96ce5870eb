/*
 * Drives the mine tab. loadUserInfo fetches the profile, copies selected fields into SpUtils and
 * hands the bean to the view; loadMenuData issues two requests whose results and failures are
 * reported separately. Each subscription is added to disposables, and every callback checks view
 * again, since the screen may have been detached while a request was in flight. All failures call
 * onLoadFailed; only the user-info failure also goes to NavigationHelper.showError.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvatra.beikezhuan.MyApplication;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MenuShowBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;

import io.reactivex.functions.Consumer;

/**
 * Loads the signed-in user's info (and keeps id, nick_name, phone and balance in preferences), the
 * menu switches and the mine banner pictures (module 2).
 */
public class MinePresenter extends MineBasePresenter {

    @NonNull
    public static MinePresenter newInstance() {
        return new MinePresenter();
    }

    @Override
    public MineModel createModel() {
        return new MineModel();
    }

    @Override
    public void loadUserInfo() {
        // Without an attached view and a created model nothing is requested, so an early call is a
        // no-op.
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.getUserInfo().subscribe(new Consumer<HttpResult<UserInfoBean>>() {
            @Override
            public void accept(HttpResult<UserInfoBean> result) {
                if (view == null) {
                    return;
                }
                // The bean may be null; preferences are then left untouched, but showUserInfo
                // still receives null.
                UserInfoBean bean = result.getData();
                if (bean != null) {
                    // An empty id is skipped, so the id already stored under "id" is kept; name,
                    // mobile and balance are put without such a check.
                    if (!TextUtils.isEmpty(bean.getId())) {
                        SpUtils.put(MyApplication.getContext(), "id", bean.getId());
                    }
                    SpUtils.put(MyApplication.getContext(), "nick_name", bean.getName());
                    SpUtils.put(MyApplication.getContext(), "phone", bean.getMobile());
                    SpUtils.put(MyApplication.getContext(), "balance", bean.getBalance());
                }
                view.showUserInfo(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.onLoadFailed();
                // The view hears of the failure before NavigationHelper.showError gets the
                // throwable.
                NavigationHelper.showError(throwable);
            }
        }));
    }

    /**
     * The menu switches and the banner pictures load side by side.
     */
    @Override
    public void loadMenuData() {
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.getMenu().subscribe(new Consumer<HttpResult<MenuShowBean>>() {
            @Override
            public void accept(HttpResult<MenuShowBean> result) {
                if (view != null) {
                    view.showMenu(result.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        }));
        // Module 2 is the mine banner; a null payload is dropped without any view call.
        disposables.add(model.getPicture(2).subscribe(new Consumer<HttpResult<PictureBean>>() {
            @Override
            public void accept(HttpResult<PictureBean> result) {
                if (view != null && result.getData() != null) {
                    view.showPictures(result.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        }));
    }
}
