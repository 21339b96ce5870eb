/*
 * Loads a channel feed for an ArticleView and removes duplicates across pages through shownIds.
 * refresh treats an empty shownIds as the first load: it replaces the view's data, shows pinned
 * items and sets hotPage to the page after newestPage. Later refreshes pass on only the items not
 * shown before. loadMore fetches hotPage and advances it once that page had items. Every callback
 * returns early when the view has been detached.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.ArticleListBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.functions.Consumer;

/**
 * Feed of one channel. Pull-to-refresh asks for the newest page (newestPage) and hands the view
 * only the items it has not shown yet; load-more asks for hotPage, the next older page.
 */
public class ArticleListPresenter extends BaseArticleListPresenter<ArticleView, ArticleApi> {

    // ids already handed to the view, so no article is listed twice
    public Set<Integer> shownIds = new HashSet<>();

    public static ArticleListPresenter create() {
        return new ArticleListPresenter();
    }

    @Override
    public ArticleApi createModel() {
        return new ArticleApi();
    }

    /**
     * A non-numeric or null tag id, e.g. "abc", becomes 0 instead of throwing.
     */
    public static int parseTagId(String tagId) {
        try {
            return Integer.parseInt(tagId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Keeps the items whose ids were not shown yet and remembers them as shown.
     */
    public final List<ArticleListBean.ListBean> takeNew(List<ArticleListBean.ListBean> items) {
        // Set.add returns false for an id already present, so duplicates within one page are
        // dropped too; null items are skipped, order is kept, and a null list gives an empty list.
        List<ArticleListBean.ListBean> fresh = new ArrayList<>();
        if (items != null) {
            for (ArticleListBean.ListBean item : items) {
                if (item != null && shownIds.add(item.id)) {
                    fresh.add(item);
                }
            }
        }
        return fresh;
    }

    @Override
    public void refresh(String tagId, String type) {
        // Nothing is requested while no view is attached.
        if (view == null) {
            return;
        }
        disposables.add(model.getArticleList(parseTagId(tagId), type, newestPage).subscribe(new Consumer<HttpResult<ArticleListBean>>() {
            @Override
            public void accept(HttpResult<ArticleListBean> result) {
                // The view may have been detached while the request was in flight.
                if (view == null) {
                    return;
                }
                ArticleListBean bean = result.getData();
                List<ArticleListBean.ListBean> list = bean == null ? null : bean.list;
                List<ArticleListBean.ListBean> top = bean == null ? null : bean.top_list;
                view.hideAbnormalViews();
                // An empty shownIds means nothing has been shown yet.
                if (shownIds.isEmpty()) {
                    // first page of this list: it replaces whatever the view held
                    List<ArticleListBean.ListBean> items = takeNew(list);
                    List<ArticleListBean.ListBean> topItems = takeNew(top);
                    // Both lists are empty after filtering: load-more is turned off and the empty
                    // view is shown, leaving the current data as it is.
                    if (items.isEmpty() && topItems.isEmpty()) {
                        view.setLoadMoreEnabled(false);
                        view.showEmpty();
                        return;
                    }
                    view.clearData();
                    // e.g. newestPage 1 makes hotPage 2, the first page that load-more asks for.
                    hotPage = newestPage + 1;
                    view.showArticles(0, items, topItems, true);
                    view.setLoadMoreEnabled(true);
                } else {
                    // On a later refresh, only unseen items from the list go on; pinned items are
                    // passed on as received.
                    List<ArticleListBean.ListBean> fresh = takeNew(list);
                    if (fresh.isEmpty()) {
                        // With no new items, newestPage is passed as page, telling the view this
                        // page had nothing new.
                        view.showArticles(newestPage, fresh, null, true);
                    } else {
                        view.showArticles(0, fresh, top, true);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                // Refresh errors show the network error view plus a toast with the message from
                // ErrorHandler.
                view.hideAbnormalViews();
                view.showNetworkError();
                view.showToast(ErrorHandler.getMessage(throwable));
            }
        }));
    }

    @Override
    public void loadMore(String tagId, String type) {
        if (view == null) {
            return;
        }
        // Captured so that hotPage moves on from the page actually requested, even if a refresh
        // changed hotPage in the meantime.
        final int page = hotPage;
        disposables.add(model.getArticleList(parseTagId(tagId), type, page).subscribe(new Consumer<HttpResult<ArticleListBean>>() {
            @Override
            public void accept(HttpResult<ArticleListBean> result) {
                if (view == null) {
                    return;
                }
                ArticleListBean bean = result.getData();
                List<ArticleListBean.ListBean> list = bean == null ? null : bean.list;
                view.hideAbnormalViews();
                // An empty page ends paging; hotPage stays, so a later load-more asks for the same
                // page again.
                if (list == null || list.isEmpty()) {
                    view.showNoMoreData();
                    return;
                }
                // hotPage advances even when takeNew filters out every item, e.g. a fully seen
                // page 2 still moves on to 3.
                hotPage = page + 1;
                view.showArticles(page, takeNew(list), null, false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideAbnormalViews();
                // Load-more errors keep the list and only show the load-more error.
                view.showLoadMoreError();
            }
        }));
    }
}
