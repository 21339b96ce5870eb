/*
 * Drives the paged invited-users list: refresh asks for page 1, loadMore for the page after the
 * page field, and each reply is handed to the view. Paging continues while the reply's
 * current_page is below its last_page. page moves only when rows arrive, so a failed or empty load
 * is retried at the same page. Requests go into disposables, and every callback rechecks view
 * because it can be null when the reply arrives.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.InviteUserBean;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the invited users of one state (1 with a first withdrawal, 0 without).
 * Each answer first clears the abnormal views; a refresh replaces the rows, a page past the
 * last one shows the no-more-data view.
 */
public class InviteUserPresenter extends BasePresenter<InviteUserView, InviteUserModel> {

    /**
     * The last page shown.
     */
    public int page = 1;

    @Override
    public InviteUserModel createModel() {
        return new InviteUserModel();
    }

    public void refresh(int state) {
        if (view == null || model == null) {
            return;
        }
        // Always requests page 1 of the given state, whatever page was reached before.
        disposables.add(model.getInviteUserList(state, 1).subscribe(new Consumer<HttpResult<InviteUserBean>>() {
            @Override
            public void accept(HttpResult<InviteUserBean> result) {
                if (view == null) {
                    return;
                }
                InviteUserBean data = result.getData();
                // A missing data object, a missing list and a null or empty row list all count as
                // no rows, so the later data.list reads only run when rows exist.
                List<InviteUserBean.ListBean.DataBean> list = data == null ? null : data.list == null ? null : data.list.data;
                view.hideAbnormalViews();
                // Rows are cleared before either branch, so an empty refresh also wipes rows from
                // an earlier load.
                view.clearData();
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showEmpty();
                } else {
                    page = 1;
                    view.showData(list, true);
                    // Example: current_page 1 with last_page 3 keeps load-more on; current_page 1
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
                view.showNetworkError();
                // Unlike a load-more failure, a refresh failure is also passed to ErrorHandler.
                ErrorHandler.handle(throwable);
            }
        }));
    }

    public void loadMore(int state) {
        if (view == null || model == null) {
            return;
        }
        // next is fixed when the request is sent; with page 1 the request asks for 2, and page
        // becomes 2 only if that reply has rows.
        final int next = page + 1;
        disposables.add(model.getInviteUserList(state, next).subscribe(new Consumer<HttpResult<InviteUserBean>>() {
            @Override
            public void accept(HttpResult<InviteUserBean> result) {
                if (view == null) {
                    return;
                }
                InviteUserBean data = result.getData();
                List<InviteUserBean.ListBean.DataBean> list = data == null ? null : data.list == null ? null : data.list.data;
                view.hideAbnormalViews();
                // An empty page past the end ends paging and leaves the rows already shown in
                // place.
                if (list == null || list.isEmpty()) {
                    view.setLoadMoreEnabled(false);
                    view.showNoMoreData();
                } else {
                    page = next;
                    view.showData(list, false);
                    // Example: current_page 4 with last_page 4 appends the rows, then switches
                    // paging off.
                    if (!(data.list.current_page < data.list.last_page)) {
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
                view.hideAbnormalViews();
                // A load-more failure keeps page and the rows, so the next loadMore retries the
                // same page.
                view.showLoadMoreError();
            }
        }));
    }
}
