/*
 * Keeps paging state for one member's subordinates. refresh(id) loads page 1, replaces the rows
 * and moves page to 2; loadMore(id) requests page until it passes lastPage. Both counters change
 * only on a successful, non-empty answer. They are not tied to an id, so loadMore must be given
 * the same id that refresh used. The view is used before any null check, so it must be set first.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamMemberInfo;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the subordinates of member id: refresh(id) starts at page 1, loadMore(id) asks for the next one.
 */
public class TeamMemberPresenter extends BasePresenter<TeamMemberView, TeamMemberModel> {

    /**
     * The next page to request; it starts at 1 and refresh moves it to 2.
     */
    public int page = 1;
    /**
     * The server's last page; it stays at 1 until an answer sets it, so before any refresh
     * loadMore only asks for page 1.
     */
    public int lastPage = 1;

    @Override
    public TeamMemberModel createModel() {
        return new TeamMemberModel();
    }

    public void refresh(String id) {
        view.clearAbnormalViews();
        disposables.add(model.getTeamMemberList(id, 1).subscribe(new Consumer<HttpResult<TeamMemberInfo>>() {
            @Override
            public void accept(HttpResult<TeamMemberInfo> result) {
                if (view == null) return;
                TeamMemberInfo bean = result.getData();
                List<TeamMemberInfo.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                // Clearing comes before the empty check, so an empty answer removes the rows of a
                // previously shown member; a failure leaves them in place.
                view.clearMembers();
                if (list == null || list.isEmpty()) {
                    view.showEmptyView();
                    view.setLoadMoreEnabled(false);
                    return;
                }
                page = 2;
                // Taken from the first page so that loadMore knows where to stop.
                lastPage = bean.mList.mLastPage;
                view.showData(list, true);
                view.setLoadMoreEnabled(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.showNetworkError();
            }
        }));
    }

    public void loadMore(String id) {
        view.clearAbnormalViews();
        // For example, with lastPage 2: after refresh page is 2, one loadMore fetches page 2 and
        // sets page to 3, and the next call shows no more data without sending a request.
        if (page > lastPage) {
            view.showNoMoreData();
            return;
        }
        // Captured so that page advances from the page actually requested, even if a refresh runs
        // in between.
        final int current = page;
        disposables.add(model.getTeamMemberList(id, current).subscribe(new Consumer<HttpResult<TeamMemberInfo>>() {
            @Override
            public void accept(HttpResult<TeamMemberInfo> result) {
                if (view == null) return;
                TeamMemberInfo bean = result.getData();
                List<TeamMemberInfo.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                // An empty page ends paging even before lastPage is reached; page is left as it
                // is.
                if (list == null || list.isEmpty()) {
                    view.showNoMoreData();
                    return;
                }
                page = current + 1;
                lastPage = bean.mList.mLastPage;
                view.showData(list, false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // page is unchanged, so another loadMore retries the same page.
                view.showLoadMoreError();
            }
        }));
    }
}
