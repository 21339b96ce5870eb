/*
 * Fetches the home page's data: the channel list for a type and the pictures of a numbered module.
 * Each call builds the API service from the configured base url and applies the shared Rx
 * schedulers.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;

import io.reactivex.Observable;

/**
 * Data of the home page: the article channels and the pictures of a module.
 */
public class HomePageModel implements BaseModel {

    public Observable<HttpResult<TagBean>> getChannelList(String type) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getChannelList(type)
                .compose(RxSchedulers.<HttpResult<TagBean>>applySchedulers());
    }

    /**
     * The module number is passed through unchanged. The presenter hands the same number back to
     * the view with the answer.
     */
    public Observable<HttpResult<PictureBean>> getPicture(int module) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getPicture(module)
                .compose(RxSchedulers.<HttpResult<PictureBean>>applySchedulers());
    }
}
