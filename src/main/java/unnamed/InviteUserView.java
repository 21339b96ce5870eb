/*
 * Callbacks the invited-users presenter drives: rows to show or append, clearing, the load-more
 * switch, and the empty, network error, load-more error and no-more-data views.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.InviteUserBean;

import java.util.List;

/**
 * A paged list as InviteUserPresenter fills it.
 */
public interface InviteUserView extends BaseFragmentView {

    void showData(List<InviteUserBean.ListBean.DataBean> list, boolean isRefresh);

    void clearData();

    void setLoadMoreEnabled(boolean enable);

    void showEmpty();

    void showNetworkError();

    void showLoadMoreError();

    void showNoMoreData();

    void hideAbnormalViews();
}
