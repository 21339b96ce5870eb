/*
 * Callbacks MyMemberPresenter uses; showData's isRefresh is true only from refresh, which has
 * already called clearData.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.MyMemberBean;

import java.util.List;

public interface MyMemberView extends BaseFragmentView {

    void showNetworkError();

    void showEmpty();

    void showNoMoreData();

    void showLoadMoreError();

    void hideAbnormalViews();

    void clearData();

    void setLoadMoreEnabled(boolean enable);

    void showData(List<MyMemberBean.ListBean.DataBean> list, boolean isRefresh, String totalTeamValid, int totalMembers);
}
