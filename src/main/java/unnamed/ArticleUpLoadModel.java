package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.ArtivleUpdataBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.Observable;

/**
 * The user's uploaded articles, a page at a time.
 */
public class ArticleUpLoadModel implements BaseModel {

    public ShareApi api() {
        // Builds a ShareApi for the base url read at call time.
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<ArtivleUpdataBean>> getUploadArticleList(int page) {
        return api().getUploadArticleList(page).compose(RxSchedulers.<HttpResult<ArtivleUpdataBean>>applySchedulers());
    }
}
