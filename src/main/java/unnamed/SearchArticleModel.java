/*
 * Sends the article search for a keyword and page through the shared transformer, so callers get
 * results on the main thread and receive non-200 codes as errors.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.SearchArticleBean;

import java.util.ArrayList;

import io.reactivex.Observable;

public class SearchArticleModel implements ISearchArticleModel {

    @Override
    public Observable<HttpResult<ArrayList<SearchArticleBean>>> searchArticle(String keyword, int page) {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl()).searchArticle(keyword, page)
                .compose(RxSchedulers.<HttpResult<ArrayList<SearchArticleBean>>>applySchedulers());
    }
}
