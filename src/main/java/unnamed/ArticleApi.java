/*
 * Fetches one page of a channel's list from ShareApi with the shared scheduler setup.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.ArticleListBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import io.reactivex.Observable;

/**
 * Pages of a channel's articles (type null) or videos (type "2"), newest first.
 */
public class ArticleApi implements BaseModel {

    /**
     * tagId, type and page are sent unchanged, and a new ShareApi is created on every call.
     */
    public Observable<HttpResult<ArticleListBean>> getArticleList(int tagId, String type, int page) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).getArticleList(tagId, type, page)
                .compose(RxSchedulers.<HttpResult<ArticleListBean>>applySchedulers());
    }
}
