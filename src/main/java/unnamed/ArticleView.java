package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.ArticleListBean;

import java.util.List;

/**
 * What an article or video list offers its presenter.
 */
public interface ArticleView extends BaseFragmentView {

    /**
     * @param page      0 when the refresh brought new items; otherwise the page that had none
     * @param items     the new items
     * @param topItems  pinned items (first page only), may be null
     * @param isRefresh true for pull-to-refresh, false for load-more
     */
    void showArticles(int page, List<ArticleListBean.ListBean> items, List<ArticleListBean.ListBean> topItems, boolean isRefresh);

    void showLoadMoreError();

    void showNoMoreData();

    /**
     * ArticleListPresenter calls this only just before showing the first refreshed page.
     */
    void clearData();

    void setLoadMoreEnabled(boolean enabled);

    void showEmpty();

    /**
     * Called at the start of each answer, successful or failed, before any other state is shown.
     */
    void hideAbnormalViews();

    void showNetworkError();
}
