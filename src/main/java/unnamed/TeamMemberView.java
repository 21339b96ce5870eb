package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.TeamMemberInfo;

import java.util.List;

/**
 * View fed pages of team member entries, with empty, error and no-more states.
 */
public interface TeamMemberView extends BaseFragmentView {
    void setLoadMoreEnabled(boolean enabled);
    void clearAbnormalViews();
    void showLoadMoreError();
    void showEmptyView();
    void showNetworkError();
    void showNoMoreData();
    void clearMembers();
    void showData(List<TeamMemberInfo.ListBean.DataBean> data, boolean isRefresh);
}
