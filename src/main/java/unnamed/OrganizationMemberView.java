/*
 * Callbacks OrganizationMemberPresenter uses; isRefresh in showData is true only from refresh,
 * which calls clearMembers first.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;

import java.util.List;

public interface OrganizationMemberView extends BaseFragmentView {

    /**
     * Turned off after an empty refresh and on after a refresh with rows.
     */
    void setLoadMoreEnabled(boolean enabled);

    void clearAbnormalViews();

    void showLoadMoreError();

    void showEmptyView();

    void showNetworkError();

    void showNoMoreData();

    void clearMembers();

    /**
     * directCount/secondLevelCount: the numbers of direct and second level subordinates.
     */
    void showData(List<TeamListBean.ListBean.DataBean> data, boolean isRefresh, String directCount, String secondLevelCount);
}
