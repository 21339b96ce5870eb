/*
 * Loads article search results into the view page by page. searchArticles either starts a new
 * search from page 1 or fetches the next page. It keeps at most one request alive through
 * searchDisposable and the page counter inherited from the base presenter.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.SearchArticleBean;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SearchArticlePresenter extends BaseSearchArticlePresenter {

    // the running search; a new search drops it so old pages can't mix into the new results
    public Disposable searchDisposable;

    public static SearchArticlePresenter newInstance() {
        return new SearchArticlePresenter();
    }

    @Override
    public ISearchArticleModel createModel() {
        return new SearchArticleModel();
    }

    @Override
    public void searchArticles(String keyword, final boolean newSearch) {
        if (view == null) {
            return;
        }
        if (searchDisposable != null) {
            // A load-more request is dropped while another request is still live; once a request
            // has finished, its observer counts as disposed, so the next page goes through.
            if (!newSearch && !searchDisposable.isDisposed()) {
                // a page is already on its way
                return;
            }
            searchDisposable.dispose();
            disposables.remove(searchDisposable);
        }
        if (newSearch) {
            page = 1;
        }
        // The page is captured for each request and advanced only on a non-empty answer: a new
        // search asks for page 1 and sets page to 2, while an empty or failed page leaves it
        // unchanged, so a retry asks for the same page.
        final int requested = page;
        searchDisposable = model.searchArticle(keyword, requested).subscribe(new Consumer<HttpResult<ArrayList<SearchArticleBean>>>() {
            @Override
            public void accept(HttpResult<ArrayList<SearchArticleBean>> result) {
                if (view == null) {
                    return;
                }
                ArrayList<SearchArticleBean> articles = result.getData();
                if (articles == null || articles.isEmpty()) {
                    if (newSearch) {
                        view.showEmptyView();
                    } else {
                        view.showNoMoreData();
                    }
                    return;
                }
                page = requested + 1;
                view.showArticles(articles, !newSearch);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null) {
                    // the view's retry repeats this request with the flag it gets here
                    view.showErrorView(newSearch);
                }
            }
        });
        disposables.add(searchDisposable);
    }
}
