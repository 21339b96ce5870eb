/*
 * Drives a paged bill list: refresh asks for page 1, loadMore for the page after the page field,
 * and each reply is handed to the view. page moves only when a reply carries rows, so a failed or
 * empty load leaves the next loadMore asking for the same page. Requests go into disposables, and
 * every callback rechecks view because it can be null by the time the reply arrives.
 */
package unnamed;

import android.text.TextUtils;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.IncomAndExpenditureBean;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the bills of one type ("1" reading, "2" all, "3" rewards, "4" withdrawals).
 * Each answer first clears the abnormal views; a refresh replaces the rows, a page past the
 * last one shows the no-more-data view.
 */
public class IncomAndExpenditurePresenter extends BasePresenter<IncomAndExpenditureView, IncomAndExpenditureModel> {

    /**
     * The last page shown.
     */
    public int page = 1;

    @Override
    public IncomAndExpenditureModel createModel() {
        return new IncomAndExpenditureModel();
    }

    /**
     * Always requests page 1, whatever page was reached before.
     */
    public void refresh(String type) {
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.getBillList(type, 1).subscribe(new Consumer<HttpResult<IncomAndExpenditureBean>>() {
            @Override
            public void accept(HttpResult<IncomAndExpenditureBean> result) {
                if (view == null) {
                    return;
                }
                IncomAndExpenditureBean data = result.getData();
                // A missing data object and a null or empty mData list are handled alike, as no
                // rows.
                List<IncomAndExpenditureBean.DataBean> list = data == null ? null : data.mData;
                view.hideAbnormal();
                // Rows are cleared before either branch, so an empty refresh also wipes rows from
                // an earlier load.
                view.clearItems();
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showEmpty();
                } else {
                    // page is reset only here, once rows have arrived; a failed refresh leaves it
                    // where loadMore left it.
                    page = 1;
                    view.showItems(list, true);
                    // Load-more stays on only while the reply gives a next-page URL; a null or
                    // empty mNextPageUrl ends paging.
                    view.setLoadMoreEnabled(!TextUtils.isEmpty(data.mNextPageUrl));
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
                // Unlike a load-more failure, a refresh failure is also passed to ErrorHandler.
                ErrorHandler.handle(throwable);
            }
        }));
    }

    public void loadMore(String type) {
        if (view == null || model == null) {
            return;
        }
        // next is fixed when the request is sent; with page 3 the request asks for 4, and page
        // becomes 4 only if that reply has rows.
        final int next = page + 1;
        disposables.add(model.getBillList(type, next).subscribe(new Consumer<HttpResult<IncomAndExpenditureBean>>() {
            @Override
            public void accept(HttpResult<IncomAndExpenditureBean> result) {
                if (view == null) {
                    return;
                }
                IncomAndExpenditureBean data = result.getData();
                List<IncomAndExpenditureBean.DataBean> list = data == null ? null : data.mData;
                view.hideAbnormal();
                // An empty page past the end ends paging and leaves the rows already shown in
                // place.
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showNoMoreData();
                } else {
                    // page advances only together with rows being appended.
                    page = next;
                    view.showItems(list, false);
                    // The last page's rows are still appended before paging is switched off.
                    if (TextUtils.isEmpty(data.mNextPageUrl)) {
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
                // A load-more failure keeps page and the rows, so the next loadMore retries the
                // same page.
                view.hideAbnormal();
                view.showLoadMoreError();
            }
        }));
    }
}
