/*
 * Pages a subordinate list of one type for OrganizationMemberView, with the paging state in two
 * fields that refresh and loadMore share. Each request is kept in disposables, and callbacks drop
 * their result once the view is gone.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Pages through the subordinates of one type: refresh(type) starts at page 1, loadMore(type) asks for the next one.
 */
public class OrganizationMemberPresenter extends BasePresenter<OrganizationMemberView, OrganizationMemberModel> {

    /**
     * Next page to request; refresh sets it to 2, and a loadMore that gets rows sets it to the
     * fetched page plus one.
     */
    public int page = 1;
    /**
     * Last page the server reported; once page exceeds it, loadMore shows no-more-data without a
     * request.
     */
    public int lastPage = 1;

    @Override
    public OrganizationMemberModel createModel() {
        return new OrganizationMemberModel();
    }

    public void refresh(String type) {
        // refresh and loadMore use the view before any null check, so they expect it to be
        // attached.
        view.clearAbnormalViews();
        disposables.add(model.getTeamList(type, 1).subscribe(new Consumer<HttpResult<TeamListBean>>() {
            @Override
            public void accept(HttpResult<TeamListBean> result) {
                if (view == null) return;
                TeamListBean bean = result.getData();
                List<TeamListBean.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                view.clearMembers();
                // Empty or missing data leaves page and lastPage unchanged and turns load-more
                // off.
                if (list == null || list.isEmpty()) {
                    view.showEmptyView();
                    view.setLoadMoreEnabled(false);
                    return;
                }
                page = 2;
                lastPage = bean.mList.mLastPage;
                // mFirstNumber and mSecondNumber supply the direct and second-level counts with
                // every page.
                view.showData(list, true, bean.mFirstNumber, bean.mSecondNumber);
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

    public void loadMore(String type) {
        view.clearAbnormalViews();
        if (page > lastPage) {
            view.showNoMoreData();
            return;
        }
        // Example: with page 3 and lastPage 3, page 3 is fetched and page becomes 4; the next call
        // sees 4 > 3 and stops.
        final int current = page;
        disposables.add(model.getTeamList(type, current).subscribe(new Consumer<HttpResult<TeamListBean>>() {
            @Override
            public void accept(HttpResult<TeamListBean> result) {
                if (view == null) return;
                TeamListBean bean = result.getData();
                List<TeamListBean.ListBean.DataBean> list = bean == null || bean.mList == null ? null : bean.mList.mData;
                if (list == null || list.isEmpty()) {
                    view.showNoMoreData();
                    return;
                }
                page = current + 1;
                lastPage = bean.mList.mLastPage;
                view.showData(list, false, bean.mFirstNumber, bean.mSecondNumber);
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
