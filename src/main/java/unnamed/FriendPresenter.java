/*
 * Drives a paged friend list view. refresh loads page 1 and clears the view. If data came back, it
 * sets the inherited page counter to 2 and records the server's last page. loadMore requests the
 * current page, stops once page passes lastPage, and advances the counter only after a non-empty
 * answer. Each request goes into the inherited disposables, and every callback checks the view is
 * still attached before touching it.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the friend list: refresh() starts again at page 1, loadMore() asks for the next one.
 */
public class FriendPresenter extends BaseListPresenter<FriendView, FriendModel> {

    /**
     * Starts at 1 until a refresh or loadMore stores the value the server reports.
     */
    public int lastPage = 1;

    @Override
    public FriendModel createModel() {
        return new FriendModel();
    }

    @Override
    public void refresh() {
        view.hideAbnormalViews();
        disposables.add(model.getFriendList(1).subscribe(new Consumer<HttpResult<FriendInfo>>() {
            @Override
            public void accept(HttpResult<FriendInfo> result) {
                if (view == null) return;
                FriendInfo info = result.getData();
                // A missing body, a missing list wrapper and a missing data list are all treated
                // as empty.
                List<FriendInfo.ListBean.DataBean> list = info == null || info.mList == null ? null : info.mList.mData;
                // Old rows are cleared before either outcome, so an empty refresh leaves an empty
                // list with the empty view and load-more turned off.
                view.clearData();
                if (list == null || list.isEmpty()) {
                    view.showEmpty();
                    view.setLoadMoreEnabled(false);
                    return;
                }
                // Page 1 is now shown, so the next loadMore asks for page 2. With mLastPage 3,
                // loadMore fetches pages 2 and 3. It then finds 4 > 3 and shows no more data
                // without sending a request.
                page = 2;
                lastPage = info.mList.mLastPage;
                view.showData(list, true, info.disciple_num);
                view.setLoadMoreEnabled(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // A failed refresh shows the network error view but doesn't clear the rows already
                // shown.
                view.showNetworkError();
            }
        }));
    }

    @Override
    public void loadMore() {
        view.hideAbnormalViews();
        if (page > lastPage) {
            view.showNoMoreData();
            return;
        }
        // The requested page is kept, and the counter moves to current + 1 only on success. A
        // failed or empty answer leaves page unchanged, so the next loadMore asks for the same
        // page again.
        final int current = page;
        disposables.add(model.getFriendList(current).subscribe(new Consumer<HttpResult<FriendInfo>>() {
            @Override
            public void accept(HttpResult<FriendInfo> result) {
                if (view == null) return;
                FriendInfo info = result.getData();
                List<FriendInfo.ListBean.DataBean> list = info == null || info.mList == null ? null : info.mList.mData;
                if (list == null || list.isEmpty()) {
                    view.showNoMoreData();
                    return;
                }
                page = current + 1;
                lastPage = info.mList.mLastPage;
                view.showData(list, false, info.disciple_num);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.showLoadMoreError();
            }
        }));
    }
}
