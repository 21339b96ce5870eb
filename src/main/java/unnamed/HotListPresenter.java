/*
 * Pages through the hot list of a period. refreshList asks for page 1 and, when data comes back,
 * sets the inherited page counter to 2. loadMoreList asks for the current page and moves the
 * counter on only when that page brings data. Every callback first checks the view is still
 * attached, and requests are kept in the inherited disposables.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HotListBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import java.util.List;

import io.reactivex.functions.Consumer;

public class HotListPresenter extends AbstractHotListPresenter {

    public static HotListPresenter newInstance() {
        return new HotListPresenter();
    }

    @Override
    public HotListModel createModel() {
        return new HotListModel();
    }

    /**
     * Pulls the rows out of an answer and returns null when the body or its list wrapper is
     * missing. Callers treat null and an empty list alike.
     */
    public static List<HotListBean.ListBean.DataBean> dataOf(HttpResult<HotListBean> result) {
        HotListBean bean = result.getData();
        if (bean == null || bean.mList == null) {
            return null;
        }
        return bean.mList.mData;
    }

    @Override
    public void refreshList(String type) {
        if (view == null) {
            return;
        }
        disposables.add(model.getHotList(type, 1).subscribe(new Consumer<HttpResult<HotListBean>>() {
            @Override
            public void accept(HttpResult<HotListBean> result) {
                if (view == null) {
                    return;
                }
                List<HotListBean.ListBean.DataBean> data = dataOf(result);
                view.hideAbnormalViews();
                // An empty first page clears the rows, turns off load-more and shows the error
                // view, not an empty view.
                if (data == null || data.isEmpty()) {
                    view.clearData();
                    view.setLoadMoreEnabled(false);
                    view.showErrorView();
                    return;
                }
                // Page 1 is now shown, so the next loadMoreList asks for page 2.
                page = 2;
                view.showData(data, true);
                view.setLoadMoreEnabled(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                // A failed refresh keeps the rows already shown, shows the no-network view and
                // toasts ErrorHandler's text. For an HttpException that is the server-error text
                // with the status code.
                view.hideAbnormalViews();
                view.showNoNetwork();
                view.showToast(ErrorHandler.getMessage(throwable));
            }
        }));
    }

    @Override
    public void loadMoreList(String type) {
        if (view == null) {
            return;
        }
        // The page is captured when the request is made. With page 3, a success sets page to 4,
        // while an empty or failed answer leaves it at 3, so the next call asks for page 3 again.
        // There is no last-page limit here; the end is found only when a page comes back empty.
        final int requested = page;
        disposables.add(model.getHotList(type, requested).subscribe(new Consumer<HttpResult<HotListBean>>() {
            @Override
            public void accept(HttpResult<HotListBean> result) {
                if (view == null) {
                    return;
                }
                List<HotListBean.ListBean.DataBean> data = dataOf(result);
                view.hideAbnormalViews();
                if (data == null || data.isEmpty()) {
                    view.showNoMoreData();
                    return;
                }
                page = requested + 1;
                view.showData(data, false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view == null) {
                    return;
                }
                view.hideAbnormalViews();
                // A failed load-more shows only the load-more error, with no toast.
                view.showLoadMoreError();
            }
        }));
    }
}
