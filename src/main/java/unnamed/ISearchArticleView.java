/*
 * Callbacks the article search presenter drives: a page of results, an empty result, a failure
 * that can be retried, and the end of the pages.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.SearchArticleBean;

import java.util.ArrayList;

/**
 * What the article search screen offers its presenter.
 */
public interface ISearchArticleView extends BaseView {

    void showArticles(ArrayList<SearchArticleBean> articles, boolean isLoadMore);

    void showEmptyView();

    /**
     * @param newSearch the flag of the failed request, which a retry passes again
     */
    void showErrorView(boolean newSearch);

    void showNoMoreData();
}
