/*
 * Requests the picture list of the poster module for InvitePresenter, with RxSchedulers'
 * schedulers applied.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;

import io.reactivex.Observable;

/**
 * Source of the invitation poster backgrounds.
 */
public class InviteModel implements BaseModel {

    // picture module of the poster backgrounds
    public static final int MODULE_POSTER = 5;

    public Observable<HttpResult<PictureBean>> getPosterPictures() {
        // A new ShareApi client is built on every call, against the current base URL.
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl())
                .getPicture(MODULE_POSTER)
                .compose(RxSchedulers.<HttpResult<PictureBean>>applySchedulers());
    }
}
