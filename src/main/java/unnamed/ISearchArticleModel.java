/*
 * Declares the keyword article search; each call emits the server reply holding the chosen page of
 * matching articles.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.SearchArticleBean;

import java.util.ArrayList;

import io.reactivex.Observable;

/**
 * Pages of the articles whose title holds a keyword.
 */
public interface ISearchArticleModel extends BaseModel {

    Observable<HttpResult<ArrayList<SearchArticleBean>>> searchArticle(String keyword, int page);
}
