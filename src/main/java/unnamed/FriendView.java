/*
 * What the friend list screen offers its presenter: error, empty and end-of-list views, clearing
 * and appending rows, and turning load-more on or off.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;

import java.util.List;

public interface FriendView extends BaseFragmentView {

    void showNetworkError();

    void showEmpty();

    void showNoMoreData();

    void showLoadMoreError();

    void hideAbnormalViews();

    void clearData();

    void setLoadMoreEnabled(boolean enable);

    /**
     * refresh is true only for page 1. inviteFriendNum is the count sent with every page.
     */
    void showData(List<FriendInfo.ListBean.DataBean> list, boolean refresh, int inviteFriendNum);
}
