/*
 * Implements the paged income detail list: refreshList asks for page 1, loadMoreList for the page
 * after the page field, and each reply is handed to the view. Paging continues while the reply's
 * current_page is below its last_page. page moves only when rows arrive, so a failed or empty load
 * is retried at the same page. Requests go into disposables, and every callback rechecks view
 * because it can be null when the reply arrives.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.IncomeDetailBean;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the income and expenditure details.
 * Each answer first clears the abnormal views; a refresh replaces the rows, a page past the
 * last one shows the no-more-data view.
 */
public class IncomeDetailPresenterImpl extends IncomeDetailPresenter {

    @NonNull
    public static IncomeDetailPresenterImpl newInstance() {
        return new IncomeDetailPresenterImpl();
    }

    /**
     * The last page shown.
     */
    public int page = 1;

    @Override
    public IncomeDetailModel createModel() {
        return new IncomeDetailModel();
    }

    @Override
    public void refreshList() {
        if (view == null || model == null) {
            return;
        }
        // Always requests page 1, whatever page was reached before.
        disposables.add(model.getIncomeDetail(1).subscribe(new Consumer<HttpResult<IncomeDetailBean>>() {
            @Override
            public void accept(HttpResult<IncomeDetailBean> result) {
                if (view == null) {
                    return;
                }
                IncomeDetailBean data = result.getData();
                // A missing data object, a missing list and a null or empty row list all count as
                // no rows, so the later data.list reads only run when rows exist.
                List<IncomeDetailBean.ListBean.DataBean> list = data == null ? null : data.list == null ? null : data.list.data;
                view.hideAbnormalViews();
                // Rows are cleared before either branch, so an empty refresh also wipes rows from
                // an earlier load.
                view.clearData();
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showEmpty();
                } else {
                    // page is reset only once rows have arrived; a failed refresh leaves it
                    // unchanged.
                    page = 1;
                    view.showData(list, true);
                    // Example: current_page 1 with last_page 4 keeps load-more on; current_page 1
                    // with last_page 1 turns it off.
                    view.setLoadMoreEnabled(data.list.current_page < data.list.last_page);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideAbnormalViews();
                view.showError();
                // Unlike a load-more failure, a refresh failure is also passed to ErrorHandler.
                ErrorHandler.handle(throwable);
            }
        }));
    }

    @Override
    public void loadMoreList() {
        if (view == null || model == null) {
            return;
        }
        // next is fixed when the request is sent; with page 2 the request asks for 3, and page
        // becomes 3 only if that reply has rows.
        final int next = page + 1;
        disposables.add(model.getIncomeDetail(next).subscribe(new Consumer<HttpResult<IncomeDetailBean>>() {
            @Override
            public void accept(HttpResult<IncomeDetailBean> result) {
                if (view == null) {
                    return;
                }
                IncomeDetailBean data = result.getData();
                List<IncomeDetailBean.ListBean.DataBean> list = data == null ? null : data.list == null ? null : data.list.data;
                view.hideAbnormalViews();
                // An empty page past the end ends paging and leaves the rows already shown in
                // place.
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showLoadMoreEmpty();
                } else {
                    page = next;
                    view.showData(list, false);
                    // Example: current_page 3 with last_page 3 appends the rows, then switches
                    // paging off; 3 with 5 leaves it on.
                    if (!(data.list.current_page < data.list.last_page)) {
                        view.setLoadMoreEnabled(false);
                        view.showLoadMoreEmpty();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideAbnormalViews();
                // A load-more failure keeps page and the rows, so the next loadMoreList retries
                // the same page.
                view.showLoadMoreFailure();
            }
        }));
    }
}
