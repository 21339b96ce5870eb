/*
 * Drives a paged list of subordinates: refresh asks for page 1 and replaces the rows, and loadMore
 * asks for the stored next page and appends it. page, from BaseListPresenter, holds the next page
 * to request, and lastPage holds the server's last page; both change only on a successful,
 * non-empty answer. Both methods call the view before any null check, so a view must be set before
 * they run.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the partner's subordinates (TeamListRepository).
 */
public class TeamListPresenter extends BaseListPresenter<TeamView, TeamApi> {

    /**
     * Until an answer sets it, loadMore stops as soon as page exceeds 1.
     */
    public int lastPage = 1;

    public static TeamListPresenter create() {
        return new TeamListPresenter();
    }

    @Override
    public TeamApi createModel() {
        return TeamListRepository.newInstance();
    }

    @Override
    public void refresh() {
        view.clearAbnormalViews();
        disposables.add(model.getTeamList(1).subscribe(new Consumer<HttpResult<TeamListBean>>() {
            @Override
            public void accept(HttpResult<TeamListBean> result) {
                if (view == null) return;
                TeamListBean bean = result.getData();
                List<TeamListBean.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                // Rows are cleared before the empty check, so an empty refresh leaves no old rows
                // behind, while a failed refresh keeps them.
                view.clearMembers();
                if (list == null || list.isEmpty()) {
                    view.showEmptyView();
                    view.setLoadMoreEnabled(false);
                    return;
                }
                // Page 1 is now shown, so the next request is for page 2.
                page = 2;
                lastPage = bean.mList.mLastPage;
                view.showData(list, true, String.valueOf(bean.mList.mTotal));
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

    @Override
    public void loadMore() {
        view.clearAbnormalViews();
        // For example, with lastPage 3: refresh sets page 2, two loadMore calls fetch pages 2 and
        // 3 and leave page at 4, and the next call shows no more data without sending a request.
        if (page > lastPage) {
            view.showNoMoreData();
            return;
        }
        // The requested page is captured so that page advances from it, even if a refresh resets
        // page before this answer arrives.
        final int current = page;
        disposables.add(model.getTeamList(current).subscribe(new Consumer<HttpResult<TeamListBean>>() {
            @Override
            public void accept(HttpResult<TeamListBean> result) {
                if (view == null) return;
                TeamListBean bean = result.getData();
                List<TeamListBean.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                if (list == null || list.isEmpty()) {
                    // An empty page also ends the list, even if lastPage promised more. page stays
                    // unchanged, so a later call asks for the same page again.
                    view.showNoMoreData();
                    return;
                }
                page = current + 1;
                lastPage = bean.mList.mLastPage;
                view.showData(list, false, String.valueOf(bean.mList.mTotal));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // page is unchanged, so the next loadMore retries the same page.
                view.showLoadMoreError();
            }
        }));
    }
}
