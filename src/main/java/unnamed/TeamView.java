/*
 * Callbacks driven by TeamListPresenter: clearAbnormalViews before each request, clearMembers and
 * then showEmptyView or showData on refresh, and showNoMoreData or showLoadMoreError when paging
 * stops.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import java.util.List;

public interface TeamView extends BaseFragmentView {

    void setLoadMoreEnabled(boolean enabled);

    void clearAbnormalViews();

    void showLoadMoreError();

    void showEmptyView();

    void showNetworkError();

    void showNoMoreData();

    void clearMembers();

    /**
     * totalCount is the server's total already turned into text.
     */
    void showData(List<TeamListBean.ListBean.DataBean> data, boolean isRefresh, String totalCount);
}
