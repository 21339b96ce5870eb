/*
 * Model of the mine tab: each method builds a ShareApi client for AppConfig's base URL and returns
 * its request composed with the shared RxSchedulers transformer.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MenuShowBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;

import io.reactivex.Observable;

/**
 * Requests of the mine tab: user info, menu switches and banner pictures.
 */
public class MineModel implements BaseModel {

    /**
     * Makes a new client on each call; every request method here goes through it.
     */
    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<UserInfoBean>> getUserInfo() {
        return api().getUserInfo().compose(RxSchedulers.<HttpResult<UserInfoBean>>applySchedulers());
    }

    public Observable<HttpResult<MenuShowBean>> getMenu() {
        return api().getMenu().compose(RxSchedulers.<HttpResult<MenuShowBean>>applySchedulers());
    }

    /**
     * module chooses which picture set the server returns; MinePresenter passes 2.
     */
    public Observable<HttpResult<PictureBean>> getPicture(int module) {
        return api().getPicture(module).compose(RxSchedulers.<HttpResult<PictureBean>>applySchedulers());
    }
}
