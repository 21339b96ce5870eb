package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.ArtivleUpdataBean;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the user's uploaded articles.
 * Each answer first clears the abnormal views; a refresh replaces the rows, a page past the
 * last one shows the no-more-data view.
 */
public class ArticleUpLoadPresenter extends BasePresenter<ArticleUpLoadView, ArticleUpLoadModel> {

    /**
     * The last page shown.
     */
    public int page = 1;

    @Override
    public ArticleUpLoadModel createModel() {
        return new ArticleUpLoadModel();
    }

    public void refresh() {
        // Nothing is requested before both view and model are attached.
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.getUploadArticleList(1).subscribe(new Consumer<HttpResult<ArtivleUpdataBean>>() {
            @Override
            public void accept(HttpResult<ArtivleUpdataBean> result) {
                if (view == null) {
                    return;
                }
                ArtivleUpdataBean data = result.getData();
                List<ArtivleUpdataBean.ListBean> list = data == null ? null : data.mList;
                view.hideAbnormal();
                // Rows are cleared before the result is checked, so an empty answer leaves an
                // empty list.
                view.clearItems();
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showEmpty();
                } else {
                    // page is reset only when the first page has rows.
                    page = 1;
                    view.showItems(list, true);
                    // e.g. current page 1 of last page 3 keeps load-more on; 3 of 3 turns it off.
                    view.setLoadMoreEnabled(data.mCurrentPage < data.mLastPage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideAbnormal();
                view.showNetworkError();
                // Refresh errors go to ErrorHandler.handle, while load-more errors below only show
                // the load-more error.
                ErrorHandler.handle(throwable);
            }
        }));
    }

    public void loadMore() {
        if (view == null || model == null) {
            return;
        }
        // Captured before the request, so page moves to the page that was actually loaded.
        final int next = page + 1;
        disposables.add(model.getUploadArticleList(next).subscribe(new Consumer<HttpResult<ArtivleUpdataBean>>() {
            @Override
            public void accept(HttpResult<ArtivleUpdataBean> result) {
                if (view == null) {
                    return;
                }
                ArtivleUpdataBean data = result.getData();
                List<ArtivleUpdataBean.ListBean> list = data == null ? null : data.mList;
                view.hideAbnormal();
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showNoMoreData();
                } else {
                    page = next;
                    view.showItems(list, false);
                    // A non-empty last page, e.g. 3 of 3, is shown first and then paging ends.
                    if (!(data.mCurrentPage < data.mLastPage)) {
                        view.setLoadMoreEnabled(false);
                        view.showNoMoreData();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideAbnormal();
                view.showLoadMoreError();
            }
        }));
    }
}
